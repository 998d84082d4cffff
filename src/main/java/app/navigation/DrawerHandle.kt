package app.navigation

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.drawerlayout.widget.DrawerLayout
import app.common.ViewUtils
import app.util.toFloat
import app.util.toSign
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapePath
import com.iwc.icare.R

class DrawerHandle(mDrawer: View) : DrawerLayout.DrawerListener {

    private val tag = "DrawerHandle"
    private val drawer = mDrawer
    /**
     * The drawer view must be a direct child of a DrawerLayout, otherwise this cast throws.
     */
    private val drawerLayout = mDrawer.parent as DrawerLayout
    private val clickTimeoutMs = 200
    private var lastTouchTime: Long = 0
    /**
     * Raw gravity, which may be START or END; isLeftDrawer() resolves it against layout direction.
     */
    private var gravity = (mDrawer.layoutParams as DrawerLayout.LayoutParams).gravity
    private lateinit var handle: View
    private lateinit var handleView: View
    private lateinit var handleIcon: ImageView

    /**
     * Click listener to open / close the drawer
     */
    private val clickListener = View.OnClickListener {
        if (drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.closeDrawer(gravity)
        } else {
            drawerLayout.openDrawer(gravity)
        }
    }

    // Initialise DrawerHandle
    init {
        drawerLayout.addDrawerListener(this)
        val root = drawerLayout.rootView as ViewGroup
        // Inflated against root only to read the XML layout params; it is attached below with the
        // drawer's gravity.
        handleView = LayoutInflater.from(drawerLayout.context).inflate(R.layout.handle, root, false)
        handleIcon = handleView.findViewById(R.id.handleIcon)

        setupListeners()
        // Added to the window's root view rather than the DrawerLayout, so the handle draws above
        // the drawer and its content.
        root.addView(
            handleView,
            FrameLayout.LayoutParams(handleView.layoutParams.width, handleView.layoutParams.height, gravity)
        )
        handle = handleView.findViewById(R.id.handle)
        (handle.layoutParams as FrameLayout.LayoutParams).gravity = gravity + Gravity.BOTTOM
        // Reassigning the params makes the gravity change take effect on the next layout.
        handle.layoutParams = handle.layoutParams
        updateVisibility()
        installExclusionRectUpdater()
    }

    // Setup handle listeners
    private fun setupListeners() {
        // Set click listener
        handleView.setOnClickListener(clickListener)
        // Set touch listener
        handleView.setOnTouchListener { view, motionEvent ->
            if (handleTap(view, motionEvent)) true else forwardTouchToDrawer(motionEvent)
        }

        // Apply handle background
        handleView.post {
            // Posted so it runs after the handle has been added, then syncs translation and icon
            // with the drawer's current state.
            applyHandleBackground()
            updateForDrawerState(drawerLayout.isDrawerOpen(gravity))
        }
    }

    /**
     * Creates the drawer handle corner shapes
     * @param cornerSize the corner size
     */
    fun createShapeAppearance(cornerSize: Float): ShapeAppearanceModel {
        if (isLeftDrawer()) {
            return createLeftShape(cornerSize)
        }
        return createRightShape(cornerSize)
    }

    private fun createLeftShape(cornerSize: Float): ShapeAppearanceModel {
        return ShapeAppearanceModel.builder()
            .setLeftEdge(createInvisibleEdge())
            .setTopRightCorner(0, cornerSize)
            .setBottomRightCorner(0, cornerSize)
            .build()
    }

    private fun createRightShape(cornerSize: Float): ShapeAppearanceModel {
        return ShapeAppearanceModel.builder()
            .setRightEdge(createInvisibleEdge())
            .setTopLeftCorner(0, cornerSize)
            .setBottomLeftCorner(0, cornerSize)
            .build()
    }

    /**
     * Handles a potential tap on the handle
     *
     * @param view the view view
     * @param event the touch event
     * @return true if the event has been handled, false otherwise
     */
    fun handleTap(view: View, event: MotionEvent): Boolean {
        // A down only records the time and returns false, so the gesture is also forwarded to the
        // drawer.
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis()
            return false
        } else if (event.action != MotionEvent.ACTION_UP) {
            return false
        }

        // Fire click listener if time elapsed is less than timeout
        return if (System.currentTimeMillis() - lastTouchTime < clickTimeoutMs) {
            view.performClick()
            true
        } else false
    }

    /**
     * Forwards a touch event from the handle to the drawer
     *
     * @param event current MotionEvent
     * @return true if it successfully forwarded the event, false otherwise
     */
    fun forwardTouchToDrawer(event: MotionEvent): Boolean {
        // Half the handle width, with its sign chosen by the drawer side, added to the touch's x.
        val horizontalPosition = (handleView.width / 2) * (!isLeftDrawer()).toSign()
        // A copy is moved and passed on, so the original event is left unchanged; it is recycled
        // after use.
        val copy = MotionEvent.obtain(event)
        copy.edgeFlags = MotionEvent.EDGE_LEFT or MotionEvent.EDGE_RIGHT or MotionEvent.EDGE_TOP or MotionEvent.EDGE_BOTTOM
        val dx = horizontalPosition + event.rawX
        copy.setLocation(dx, event.rawY)
        drawerLayout.onTouchEvent(copy)
        copy.recycle()
        // Always reports the event as consumed, so the handle keeps receiving the rest of the
        // gesture.
        return true
    }

    /**
     * Gets gravity for the given view
     * @return the absolute gravity of the view
     */
    fun getViewGravity(view: View): Int {
        // Resolves START/END to LEFT/RIGHT, so an RTL layout still yields the side the drawer
        // actually uses.
        return GravityCompat.getAbsoluteGravity(
            (view.layoutParams as DrawerLayout.LayoutParams).gravity, ViewCompat.getLayoutDirection(
                view
            )
        )
    }

    /**
     * Function to calculate the horizontal position of a view from a drawer offset (0...1)
     * @param slideOffset the drawer offset (0: closed, 1: open)
     * @return the horizontal translation for the view offset
     */
    fun computeTranslation(slideOffset: Float): Float {
        val drawerSize = drawer.width
        val isLeftDrawer = isLeftDrawer()
        // A 300 px drawer half open gives 0.5 * 300 = 150 px, signed by drawer side.
        return slideOffset * drawerSize * isLeftDrawer.toSign()
    }

    private fun createInvisibleEdge(): EdgeTreatment {
        return InvisibleEdge()
    }

    /**
     * Edge treatment that hides the edge of the handle shape
     */
    @SuppressLint("RestrictedApi")
    class InvisibleEdge : EdgeTreatment() {
        override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
            // Steps 4 units off the edge line, runs its length and steps back, so this side's
            // stroke is not drawn along the edge.
            shapePath.lineTo(0f, -4f)
            shapePath.lineTo(length, -4f)
            shapePath.lineTo(length, 0f)
        }
    }

    /**
     * Whether the handled drawer pulls out from the left or out from the right
     */
    @SuppressLint("RtlHardcoded")
    fun isLeftDrawer(): Boolean {
        return getViewGravity(drawer) == Gravity.LEFT
    }

    override fun onDrawerClosed(drawerView: View) {
        // Unlocked again once closed, so the drawer can be opened by a swipe.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView)
        updateForDrawerState(false)
    }

    override fun onDrawerOpened(drawerView: View) {
        // Locked open while open, so swipes do not close it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawerView)
        updateForDrawerState(true)
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        applySlideOffset(slideOffset)
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    private fun applyHandleBackground() {
        val handle = handleView.findViewById<FrameLayout>(R.id.handle)
        val cornerSize = handle.context.resources.getDimension(R.dimen.cardRadius)

        val backgroundDrawable =
            MaterialShapeDrawable(createShapeAppearance(cornerSize))

        // Set background color
        backgroundDrawable.fillColor = ContextCompat.getColorStateList(
            handle.context, R.color.handleBackground
        )

        // Set border
        backgroundDrawable.strokeColor =
            ColorStateList.valueOf(ContextCompat.getColor(handle.context, R.color.handleBorder))
        backgroundDrawable.strokeWidth = ViewUtils.dpToPx(handle.context, 1)

        // Apply background
        handle.background = backgroundDrawable
    }

    private fun updateForDrawerState(isOpen: Boolean) {
        // Snaps to offset 0 or 1, so a closed drawer also hides the icon.
        applySlideOffset(isOpen.toFloat())

        // After a 100ms delay, let the handle match its parent's width when open and wrap its content when closed
        handleView.postDelayed({
            handleView.layoutParams.width = if (isOpen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            handleView.layoutParams = handleView.layoutParams
        }, 100)
    }

    private fun installExclusionRectUpdater() {
        handleView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed at once, so the exclusion rect is computed from the first layout only.
                handleView.removeOnLayoutChangeListener(this)
                val rect = Rect()
                handle.getGlobalVisibleRect(rect)
                // Stretches the rect down to the handle container's bottom.
                rect.bottom = bottom
                // Keeps system edge gestures from taking swipes that start on the handle.
                ViewCompat.setSystemGestureExclusionRects(handleView, listOf(rect))
            }
        })
    }

    private fun applySlideOffset(slideOffset: Float) {
        handleView.translationX = computeTranslation(slideOffset)
        // The icon is hidden only when the drawer is fully closed.
        handleIcon.isGone = slideOffset == 0f
    }

    fun updateVisibility() {
        // The handle is hidden while the drawer is locked closed; INVISIBLE keeps its layout
        // space.
        if (drawerLayout.getDrawerLockMode(drawer) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            handleView.visibility = View.INVISIBLE
        else
            handleView.visibility = View.VISIBLE
    }
}
