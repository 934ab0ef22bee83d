package base

import l.c_2

abstract class BasePresenter(unused: Int) {
    abstract fun getHostActivity(): c_2
}
