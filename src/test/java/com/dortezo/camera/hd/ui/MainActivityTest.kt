/*
 * Robolectric tests of the camera screen, from launch to capture. start adds fake cameras to the
 * shadow CameraManager and runs the launcher activity through setup. Tests then click binding
 * views and check the presenter, read by reflection, along with shadows for toasts, permissions,
 * torch state and started activities. Tests that count photos first call awaitCapture, since
 * saving runs on the presenter's executor.
 */
package com.dortezo.camera.hd.ui

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics.*
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.constraintlayout.widget.ConstraintLayout
import capture.CaptureOutput
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import res.R
import ui.main.MainPresenter

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the application's CameraManager: start adds cameras to it, and the torch tests
     * read torch modes back from it.
     */
    private val cameras = shadowOf(app.getSystemService(CameraManager::class.java))

    // Starts the app as Android does, on a device with a camera ("0", "1", ...) for each lens facing given
    private fun start(vararg lensFacings: Int = intArrayOf(LENS_FACING_BACK, LENS_FACING_FRONT)): MainActivity {
        // Ids are the indexes, so by default "0" is back and "1" is front; start(LENS_FACING_BACK)
        // gives a single back camera "0".
        lensFacings.forEachIndexed { id, facing ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(LENS_FACING, facing)
            cameras.addCamera("$id", characteristics)
        }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The activity class comes from the launcher intent, so the test runs whatever the
        // manifest declares; !! fails if nothing resolves, and asSubclass fails if the class is
        // not a MainActivity.
        val name = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        // setup runs create, start, postCreate, resume and visible, so by the time it returns the
        // window is shown and any permission request has been made.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(MainActivity::class.java), launch).setup().get()
    }

    /**
     * Reads the private presenter field by reflection, so renaming that field makes these tests
     * fail with NoSuchFieldException.
     */
    private val MainActivity.presenter
        get() = MainActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(this) as MainPresenter

    private fun ImageView.icon() = shadowOf(drawable).createdFromResId

    private fun MainActivity.awaitCapture() {
        // The empty task completes after earlier tasks only when the executor runs them one at a
        // time in order; idling the main looper then delivers what they posted back.
        presenter.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * listFiles gives null if the folder is gone, so !! fails the test there; only names ending in
     * .jpg count.
     */
    private fun photos() = CaptureOutput.photoDir.listFiles()!!.filter { it.name.endsWith(".jpg") }

    @Test
    fun start_opensCameraScreen_andWritesItsPicture() {
        val activity = start()
        val ui = activity.binding
        assertTrue(activity.headerHeight > 0 && activity.bottomBarHeight > 0)
        assertEquals(listOf(activity.headerHeight, activity.bottomBarHeight), listOf(ui.customHeader.height, ui.bottomBar.height))
        for (button in listOf(ui.btnCapture, ui.btnRecord, ui.btnFlash, ui.btnTimer, ui.btnTorch, ui.btnSwitch)) {
            assertTrue(button.isShown && button.width > 0)
        }
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun permissionRefused_toastsAndCloses() {
        val activity = start()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(CAMERA), request.requestedPermissions)
        // The denial is fed back with the recorded request code, which the ComponentActivity stub
        // uses as an index into its registered callbacks.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        assertEquals("Camera permission is needed to take photos.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permissionGranted_asksNothingAndStays() {
        // With the permission granted before start, the contract's synchronous check answers at
        // once and no request is recorded.
        shadowOf(app).grantPermissions(CAMERA)
        val activity = start()
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun preview_holdsTheCamera_andSwitchShowsWithBothCameras() {
        val activity = start()
        assertSame(activity.presenter.camera, activity.binding.previewView.controller)
        assertEquals(View.VISIBLE, activity.binding.btnFlash.visibility)
    }

    @Test
    fun switchButton_goneWithOneCamera() {
        assertEquals(View.GONE, start(LENS_FACING_BACK).binding.btnFlash.visibility)
    }

    @Test
    fun openCamera_startsExternalActivity() {
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(start()).nextStartedActivity.flags)
    }

    @Test
    fun openCamera_withNoActivityForIt_toastsUnavailable() {
        shadowOf(app).grantPermissions(CAMERA)
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves, and the activity must turn that into this toast.
        shadowOf(app).checkActivities(true)
        start()
        assertEquals("Camera unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun capture_savesANewJpegEachTime() {
        val activity = start()
        repeat(2) { activity.binding.btnCapture.performClick() }
        activity.awaitCapture()
        assertEquals(2, photos().size)
        // Bytes are signed, so 0xFF reads as -1 and the mask turns it back into 255.
        assertEquals(0xFF, photos()[0].readBytes()[0].toInt() and 0xFF)
    }

    @Test
    fun capture_whenThePhotoFolderIsGone_toastsTheError() {
        val activity = start()
        val folder = CaptureOutput.photoDir
        val gate = CountDownLatch(1)
        // The latch holds the first queued task, so on a one-at-a-time executor the click's save
        // runs only after the folder is deleted.
        activity.presenter.executor.execute { gate.await() }
        activity.binding.btnCapture.performClick()
        folder.deleteRecursively()
        gate.countDown()
        activity.awaitCapture()
        val toast = ShadowToast.getTextOfLatestToast()
        // The toast text doubles as the failure message; the path check relies on the exception
        // text naming the file.
        assertTrue(toast, toast.startsWith("Error: ") && toast.contains(folder.path))
    }

    @Test
    fun timer_cyclesAndCountsDownBeforeTheShot() {
        val activity = start()
        val ui = activity.binding
        // Starting from off, four clicks give 3, 5, 10 and off again, so the fifth click below
        // selects 3 seconds.
        val icons = (1..4).map { ui.btnTimer.performClick(); ui.btnTimer.icon() }
        assertEquals(listOf(R.drawable.ic_timer_3, R.drawable.ic_timer_5, R.drawable.ic_timer_10, R.drawable.ic_timer_off), icons)
        ui.btnTimer.performClick()
        ui.btnCapture.performClick()
        for (second in listOf("3", "2", "1")) {
            assertEquals(View.GONE, ui.btnCapture.visibility)
            assertEquals(second, ui.tvCountdown.text)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(View.VISIBLE, ui.btnCapture.visibility)
        activity.awaitCapture()
        assertEquals(1, photos().size)
    }

    @Test
    fun record_togglesIconAndPreviewRatio() {
        val ui = start().binding
        val params = { ui.previewView.layoutParams as ConstraintLayout.LayoutParams }
        ui.btnRecord.performClick()
        assertEquals(R.drawable.ic_switch_on, ui.btnSwitch.icon())
        // Recording pins the preview's top to preview_anchor, sets its bottom to -1 and adds a
        // ratio; the second click puts both back to 0, the stub's starting value, and clears the
        // ratio.
        assertEquals(listOf(R.id.preview_anchor, -1), params().run { listOf(topToTop, bottomToBottom) })
        assertNotNull(params().dimensionRatio)
        ui.btnRecord.performClick()
        assertEquals(R.drawable.ic_switch_off, ui.btnSwitch.icon())
        assertEquals(listOf(0, 0, null), params().run { listOf(topToTop, bottomToBottom, dimensionRatio) })
    }

    @Test
    fun switchCamera_turnsTorchOffAndFlipsTheCamera() {
        val activity = start()
        activity.binding.btnTorch.performClick()
        // From the default back selector, three clicks alternate front, back, front; the checks
        // after show that the torch, turned on first, was turned off.
        val selected = (1..3).map { activity.binding.btnFlash.performClick(); activity.presenter.camera.cameraSelector }
        assertEquals(CameraSelector.run { listOf(DEFAULT_FRONT_CAMERA, DEFAULT_BACK_CAMERA, DEFAULT_FRONT_CAMERA) }, selected)
        assertFalse(cameras.getTorchMode("0"))
        assertEquals(R.drawable.ic_torch_off, activity.binding.btnTorch.icon())
    }

    @Test
    fun torch_turnsOnAndOff() {
        val ui = start().binding
        ui.btnTorch.performClick()
        assertTrue(cameras.getTorchMode("0"))
        assertEquals(R.drawable.ic_torch_on, ui.btnTorch.icon())
        ui.btnTorch.performClick()
        assertFalse(cameras.getTorchMode("0"))
        assertEquals(R.drawable.ic_torch_off, ui.btnTorch.icon())
    }

    @Test
    fun mode_setsTheCameraUseCases() {
        val activity = start()
        activity.binding.btnSwitch.performClick()
        assertEquals(3, activity.presenter.camera.enabledUseCases)
    }

    @Test
    fun back_closesTheScreen() {
        val activity = start()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
