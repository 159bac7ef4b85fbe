/*
 * Shows recorded video for a list of cameras as a grid of playback windows laid out over a time
 * bar. The cameras and the start day come from the fragment arguments and become sources for the
 * play adapter. A window-mode LiveData drives the layout manager's grid size. Tapping an empty
 * window opens a camera-and-time picker: a side panel in landscape, or a separate screen in
 * portrait. Either way, the result goes through loadCameraList. Dragging a window either swaps it
 * with another or drops it on a delete area. Several paths post a delayed updatePlayViews on one
 * main-thread handler to restart stopped windows, and onDestroyView clears that handler.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.base.view.ReferenceLayout
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

import java.util.Calendar

import kotlin.math.max

import unnamed.DeviceCameraItem
import unnamed.PlaySourceAdapter
import unnamed.R
import unnamed.TimeBarDataItem
import unnamed.TimeBarPlaybackSourceAdapter

class TimeBarPlaybackFragment : PlayFragment(),
    PlayLayout.OnItemDragListener {
    companion object {
        /**
         * Request code for the portrait picker screen; onActivityResult reads a result only when
         * this code comes back.
         */
        const val REQUEST_CODE = 101
        /**
         * Key for the camera list, read both from the fragment arguments and from the picker's
         * result Intent.
         */
        private const val EXTRA_CAMERA_LIST = "com.hikvision.hikconnect.EXTRA_CAMERA_LIST"
        private const val EXTRA_START_TIME = "com.hikvision.hikconnect.EXTRA_START_TIME"
    }

    /**
     * Built in onViewCreated from the argument cameras and handed to the adapter as its first
     * sources.
     */
    private val playbackSources = mutableListOf<PlaybackSource>()
    /**
     * One fifth of the screen height in pixels, computed on first access and then kept; for
     * example, 1920 px gives 384. If there is no context at that moment, 0 is computed and kept.
     */
    private val playLayoutTopLazy = lazy {
        val height = context?.resources?.displayMetrics?.heightPixels ?: 0
        height / 5
    }
    /**
     * Start of the playback day in epoch milliseconds; it becomes the date passed to either
     * picker.
     */
    private var startTime = 0L
    /**
     * Index of the last empty window tapped, where loadCameraList inserts new sources; it is -1
     * until such a tap.
     */
    private var selectedIndex = -1
    @JvmField
    var windowModeLiveData = MutableLiveData<WindowMode>()
    /**
     * Non-null only while the landscape picker panel is attached; hideCameraList uses this as its
     * "panel open" flag.
     */
    private var cameraListFragment: Fragment? = null
    private lateinit var orientationEventListener: OrientationEventListener
    /**
     * True while a drop would delete the dragged window; read in onItemMoved.
     */
    private var deleteAreaActive = false
    /**
     * Main-looper handler for the delayed restarts; its pending posts are dropped in
     * onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return getTimeBarLayoutManager()
    }

    override fun getPlayLayout(): PlayLayout {
        return requireView().findViewById(R.id.play_layout)
    }

    /**
     * The cast allows null, so this returns null before initPlayLayout has set a layout manager.
     */
    fun getTimeBarLayoutManager() = getPlayLayout().layoutManager as TimeBarPlaybackLayoutManager?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.time_bar_playback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mode starts at ONE and is set again below once the number of sources is known.
        windowModeLiveData.setValue(WindowMode.ONE)
        windowModeLiveData.observe(viewLifecycleOwner, WindowModeObserver(this))
        val cameraList = arguments?.getParcelableArrayList<SimpleDeviceCameraPair>(
            EXTRA_CAMERA_LIST
        )
        startTime = arguments?.getLong(
            EXTRA_START_TIME
        ) ?: 0L
        val calendar = Calendar.getInstance()
        // getLong returns 0 when the argument is missing, so the start falls back to today at
        // local midnight.
        if (startTime == 0L) {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            startTime = calendar.timeInMillis
        } else {
            calendar.timeInMillis = startTime
        }


        // A view made again (back from another page) fills the sources afresh.
        playbackSources.clear()
        if (cameraList != null) {
            for (item in cameraList) {
                // The factory can return null for a pair, and such pairs are skipped without a
                // window.
                val cameraItem = DeviceCameraItem.factory.create(item)
                if (cameraItem != null) {
                    // Every item shares this one Calendar instance.
                    val dataItem = TimeBarDataItem(cameraItem, calendar)
                    dataItem.calendar = calendar
                    playbackSources.add(dataItem)
                }
            }
        }
        orientationEventListener = OrientationListener(this, context)
        // The listener is left off in full-screen UI or when the device has no usable orientation
        // sensor.
        if (isUIFullScreen || !orientationEventListener.canDetectOrientation()) {
            orientationEventListener.disable()
        } else {
            orientationEventListener.enable()
        }

        // The component manager must exist before initPlayLayout so the drag handlers can toggle
        // its layout.
        initComponentManager(
            TimeBarPlaybackComponentManager(
                this,
                view.findViewById<ReferenceLayout>(R.id.play_component_layout)
            )
        )
        val layoutManager = TimeBarPlaybackLayoutManager(context!!)
        initPlayLayout(layoutManager, TimeBarPlaybackSourceAdapter(context!!))

        // The first layout uses the portrait offset; onConfigurationChanged switches it to 0 for
        // landscape.
        getTimeBarLayoutManager()?.verticalOffset =
            getDefaultOffset()
        getPlaySourceAdapter().setSources(playbackSources)

        // Registers this fragment for onDragStart, onDragMove and onItemMoved.
        getPlayLayout().dragListeners.add(this)
        // A page reached by a swipe plays its windows once the scroll settles.
        getPlayLayout().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) updatePlayViews()
            }
        })
        // A tap anywhere on the grid closes the landscape picker panel.
        getPlayLayout().setOnLayoutClickListener(View.OnClickListener {
            hideCameraList()
        })
        // The switch toggles modes: any mode other than ONE goes to ONE, and ONE goes to FOUR.
        getPlayLayout().switchModeListeners.add {
            windowModeLiveData.setValue(
                if (windowModeLiveData.value != WindowMode.ONE) WindowMode.ONE else WindowMode.FOUR
            )
        }
        val count = playbackSources.size
        // No cameras or a single camera gives one window; two or more give FOUR.
        val mode = when (count) {
            0, 1 -> WindowMode.ONE
            else -> WindowMode.FOUR
        }
        windowModeLiveData.setValue(mode)

        // Only empty windows (null source) open the picker; taps on filled windows are not handled
        // here.
        getPlaySourceAdapter().setOnWindowClickListener { source, index ->
            if (null == source) {
                selectedIndex = index
                // The cameras already on screen go to the picker as its current selection; every
                // non-null source is assumed to have a camera.
                val channels = ArrayList<SimpleDeviceCameraPair>()
                val selectedChannels = getPlaySourceAdapter().sources
                for (item in selectedChannels) {
                    if (null != item) {
                        channels.add(item.camera!!.toDeviceCameraPair())
                    }
                }
                val date = Calendar.getInstance()
                date.timeInMillis = startTime
                // Landscape shows the picker as a half-width child panel; portrait opens a
                // separate screen for a result.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val curMode = windowModeLiveData.value!!
                    val params = requireView().findViewById<FrameLayout>(R.id.camera_list_layout)
                        .layoutParams as ConstraintLayout.LayoutParams

                    // Puts the panel on the opposite side from the tapped window. For a mode with
                    // windowCount 4, row 2 and column 2, index 5 gives 5 % 4 = 1, then 1 % 2 = 1.
                    // That exceeds 2 / 2 − 1 = 0, so the panel is pinned to the parent's left edge
                    // (constraint id 0 is the parent).
                    if (index % curMode.windowCount % curMode.row > (curMode.column / 2 - 1)) {
                        params.leftToLeft = 0
                        params.rightToRight = ConstraintLayout.LayoutParams.UNSET
                    } else {
                        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                        params.rightToRight = 0
                    }
                    params.width = getPlayLayout().width / 2
                    requireView().findViewById<FrameLayout>(R.id.camera_list_layout)
                        .layoutParams = params

                    cameraListFragment = ARouter.getInstance()
                        .navigation(CameraListService::class.java)
                        .getCameraListFragment(
                            date,
                            channels,
                            object : CameraListService.TimeSelectListener {
                                override fun onTimeSelected(
                                    list: List<SimpleDeviceCameraPair>?,
                                    timeInMillis: Long
                                ) {
                                    // Merge the chosen cameras first, then close the panel. The 50
                                    // ms delay lets the adapter's new windows be laid out before
                                    // stopped ones restart.
                                    loadCameraList(list, timeInMillis)
                                    hideCameraList()
                                    handler.postDelayed({
                                        updatePlayViews()
                                    }, 50)
                                }

                            }
                        )
                    childFragmentManager.beginTransaction()
                        .replace(R.id.camera_list_layout, cameraListFragment!!)
                        .commit()
                    requireView().findViewById<FrameLayout>(R.id.camera_list_layout)
                        .visibility = View.VISIBLE
                } else {
                    // Portrait path: the picker screen gets the date and current channels, and its
                    // answer is handled by onActivityResult under REQUEST_CODE.
                    ARouter.getInstance()
                        .build("/cameralist/playbackItemListActivity")
                        .withSerializable("com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE", date)
                        .withParcelableArrayList(
                            "com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST",
                            channels
                        )
                        .withBoolean("isCreatedPlayback", false)
                        .navigation(activity, REQUEST_CODE)
                }
            }
        }
    }

    /**
     * Walks only the windows currently laid out as children. Windows not in STOP keep playing
     * untouched, and each stopped one restarts with a flag telling whether its source is the
     * adapter's selected one.
     */
    fun updatePlayViews() {
        for (i in 0 until getPlayLayout().childCount) {
            val view = getPlayLayout().getChildAt(i)
            if (view is PlayView) {
                val playController = view.getPlayController()
                // A null controller never equals STOP, so such windows are skipped.
                if (playController?.getPlayStatus() == PlayStatus.STOP) {
                    // Restart stopped windows, telling each whether it shows the selected source
                    playController.let {
                        val selected = if (it.getPlaySource() == getPlaySourceAdapter().getSelectedSource()) {
                            true
                        } else {
                            false
                        }

                        it.play(selected)
                    }
                }
            }
        }
    }

    /**
     * Builds one item per resolvable camera, all sharing one Calendar set to the chosen time.
     */
    private fun loadCameraList(list: List<SimpleDeviceCameraPair>?, timeInMillis: Long) {
        val selectedTime = Calendar.getInstance()
        selectedTime.timeInMillis = timeInMillis
        val items = mutableListOf<TimeBarDataItem>()
        list?.forEach {
            val cameraItem = DeviceCameraItem.factory.create(it)
            if (cameraItem != null) {
                items.add(TimeBarDataItem(cameraItem, selectedTime))
            }
        }
        // An empty or null pick changes nothing, not even the window mode.
        if (items.isEmpty()) return
        val size = items.size
        // More than one new camera forces ONE up to FOUR; other modes are left as they are.
        if (size > 1 &&
            windowModeLiveData.value == WindowMode.ONE
        ) {
            windowModeLiveData.setValue(WindowMode.FOUR)
        }
        val oldItems = getPlaySourceAdapter().sources
        // An empty adapter takes the list whole; otherwise the items are inserted at the tapped
        // empty window's index.
        if (oldItems == null || oldItems.isEmpty()) {
            getPlaySourceAdapter().setSources(items)
        } else {
            getPlaySourceAdapter().addSourcesAt(selectedIndex, items)
        }
    }

    /**
     * Does nothing when no panel is open. commitAllowingStateLoss lets the removal go through even
     * after state has been saved, where commit would throw.
     */
    private fun hideCameraList() {
        if (cameraListFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(cameraListFragment!!)
                .commitAllowingStateLoss()
            cameraListFragment = null
            requireView().findViewById<FrameLayout>(R.id.camera_list_layout)
                .visibility = View.GONE
        }
    }

    /**
     * The 150 ms delay gives the windows time to be laid out before stopped ones restart; a hidden
     * fragment skips this.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            handler.postDelayed({
                updatePlayViews()
            }, 150)
        }
    }

    /**
     * Takes a snapshot of the selected window before pausing; the returned stream is subscribed
     * without observing its result.
     */
    override fun onPause() {
        val selectedView = getTimeBarLayoutManager()?.findViewByPosition(getPlaySourceAdapter().selectedPosition)
        if (selectedView is PlayView) {
            selectedView.getPlayController()?.capturePicture()?.subscribe()
        }
        super.onPause()
    }

    /**
     * Removing pending posts keeps a delayed updatePlayViews from running after the view, which it
     * reads through getPlayLayout, is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        orientationEventListener.disable()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Rebuilds the grid only when the mode really differs. It scrolls to the selection and
     * schedules a restart on every change.
     */
    private class WindowModeObserver(private val fragment: TimeBarPlaybackFragment) : Observer<WindowMode> {
        override fun onChanged(windowMode: WindowMode?) {
            val layoutManager = fragment.getTimeBarLayoutManager()
            if (layoutManager != null) {
                if (layoutManager.windowMode != windowMode!!) {
                    layoutManager.windowMode = windowMode
                    (layoutManager.adapter as? PlaySourceAdapter)?.setWindowCount(windowMode.windowCount)
                    layoutManager.requestLayout()
                }
            }
            // With no selection, selectedPosition is -1, so max clamps the scroll target to 0.
            fragment.getPlayLayout().scrollToPosition(max(fragment.getPlaySourceAdapter().selectedPosition, 0))

            fragment.handler.postDelayed({
                fragment.updatePlayViews()
            }, 100)
        }

    }

    /**
     * Hiding or showing does not pause or resume a fragment by itself, so the lifecycle callbacks
     * are driven here; onResume then sees isHidden already false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPause()
            onStop()
        } else {
            onStart()
            onResume()
        }
    }

    /**
     * Portrait keeps the grid below the default top offset, while landscape uses the full height;
     * any configuration change also closes the picker panel.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            getTimeBarLayoutManager()?.verticalOffset =
                getDefaultOffset()
        } else {
            getTimeBarLayoutManager()?.verticalOffset = 0
        }
        hideCameraList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedCameras = data.getParcelableArrayListExtra<SimpleDeviceCameraPair>(
                EXTRA_CAMERA_LIST
            )
            // A result without a time falls back to the current moment.
            val selectedTime = data.getLongExtra(
                EXTRA_START_TIME,
                System.currentTimeMillis()
            )
            loadCameraList(selectedCameras, selectedTime)
        }
    }

    /**
     * In landscape outside full-screen UI, back first locks the screen to portrait and returns
     * false instead of deferring to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (!isUIFullScreen &&
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return false
        }
        return super.onBackPressed()
    }

    private class OrientationListener(
        private val fragment: TimeBarPlaybackFragment,
        context: Context?
    ) :
        OrientationEventListener(context) {
        override fun onOrientationChanged(rotation: Int) {
            // 1: held upright, 2: held sideways, 0: in between
            val orientation: Int = when {
                // Within 10° of 0 counts as 1, 80–100° or 260–280° counts as 2, and anything else
                // is 0; for example, 355 gives 1, 90 gives 2 and 45 gives 0. ORIENTATION_UNKNOWN
                // (-1), reported when the device lies flat, also falls into rotation < 10.
                rotation > 350 || rotation < 10 -> {
                    1
                }
                rotation > 80 && rotation < 100 || rotation > 260 && rotation < 280 -> {
                    2
                }
                else -> {
                    0
                }
            }

            // After back has locked portrait, holding the phone upright hands rotation back to the
            // sensor, so a later sideways turn rotates again.
            if (orientation == 1
                && fragment.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) {
                fragment.activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                return
            }

            // The same unlock from a sensor-landscape lock once the phone is actually held
            // sideways.
            if (orientation == 2
                && fragment.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            ) {
                fragment.activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }

    }

    /**
     * Swaps the delete-area image only when the state flips, so repeated drag moves do not reset
     * it each time.
     */
    private fun setDeleteAreaActive(active: Boolean) {
        if (deleteAreaActive != active) {
            deleteAreaActive = active
            requireView().findViewById<ImageView>(R.id.drag_delete_area)
                .setImageResource(if (active) R.drawable.live_delete_p else R.drawable.live_delete)
        }
    }

    /**
     * While dragging, the delete area shows and the playback controls hide; onItemMoved restores
     * both.
     */
    override fun onDragStart() {
        requireView().findViewById<ImageView>(R.id.drag_delete_area).visibility = View.VISIBLE

        componentManager?.componentLayout?.visibility = View.INVISIBLE
    }

    /**
     * In portrait, any upward offset arms deletion. In landscape, the drag must pass half the
     * delete area's height: with a height of 200, -101 arms it and -100 does not.
     */
    override fun onDragMove(offset: Int) {
        setDeleteAreaActive(
            (offset < 0 && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) ||
                    (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                            && offset < -requireView().findViewById<ImageView>(R.id.drag_delete_area).height / 2)
        )
    }

    override fun onItemMoved(dragged: PlaySourceAdapter.PlaySourceViewHolder, target: PlaySourceAdapter.PlaySourceViewHolder?) {
        componentManager?.componentLayout?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.drag_delete_area).visibility = View.GONE
        // Clears the flag before removing so the next drag starts disarmed.
        if (deleteAreaActive) {
            // reset
            setDeleteAreaActive(false)
            getPlaySourceAdapter().removeSource(dragged.layoutPosition)
        } else {
            if (target != null) {
                val adapter = getPlaySourceAdapter()
                val draggedPosition = dragged.layoutPosition
                val targetPosition = target.layoutPosition

                // Swap both sources and let the selection follow its source
                val source = adapter.sources[draggedPosition]
                // Sources are indexed by layout position, so both holders must still sit at
                // draggedPosition and targetPosition.
                adapter.sources[draggedPosition] = adapter.sources[targetPosition]
                adapter.sources[targetPosition] = source
                if (adapter.selectedPosition == draggedPosition) {
                    adapter.selectPosition(targetPosition)
                } else if (adapter.selectedPosition == targetPosition) {
                    adapter.selectPosition(draggedPosition)
                }
                // draggedPosition was read before this assignment, so the holders' stored
                // positions end up swapped.
                dragged.mPosition = target.layoutPosition
                target.mPosition = draggedPosition
            }
        }
        // The rebind after the drop stops the windows whose source changed; they play again.
        handler.postDelayed({
            updatePlayViews()
        }, 50)
    }

    private fun getDefaultOffset(): Int {
        return playLayoutTopLazy.value
    }

}
