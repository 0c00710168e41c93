/*
 * A ConstraintLayout child that positions and sizes itself inside a parent ConstraintLayout. It
 * reads its parameters from XML attributes in init, or from setters, and applies them through a
 * cloned ConstraintSet in updateParams. The constraints can only be applied once the view has a
 * ConstraintLayout parent, so AdaptiveViewManager calls updateParams again after adding it. When
 * adaptive is on, onMeasure also scales the view so its visual width becomes a fraction of the
 * parent's width.
 */
package com.tencent.xadlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

class AdaptiveLayout extends ConstraintLayout {
    /**
     * the adaptive params
     */
    private boolean adaptive = false;
    /**
     * Passed to ConstraintSet.setDimensionRatio, but only when layoutWidth or layoutHeight is 0.
     */
    private String ratio = "";
    /**
     * A fraction of the parent width. For example, 0.2 in a 1000px parent targets 200px. A value
     * of 0 disables the scaling in onMeasure.
     */
    private float widthPercent = 0;
    /**
     * For both biases, a negative value makes updateParams skip setting it; 0.5 centers the view
     * between the opposite edges it is pinned to.
     */
    private float verticalBias = 0.5f;
    private float horizontalBias = 0.5f;
    /**
     * Fixed pixel sizes. Both must be non-zero for updateParams to use them instead of the percent
     * width and the ratio.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    public AdaptiveLayout(Context context) {
        super(context);
        init(null);
    }

    public AdaptiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdaptiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    float getHorizontalBias() {
        return horizontalBias;
    }

    int getLayoutHeight() {
        return layoutHeight;
    }

    int getLayoutWidth() {
        return layoutWidth;
    }

    String getRatio() {
        return ratio;
    }

    float getVerticalBias() {
        return verticalBias;
    }

    float getWidthPercent() {
        return widthPercent;
    }

    public void init(AttributeSet attrs) {
        // ConstraintSet addresses views by id, so each instance needs a unique id before
        // updateParams runs.
        this.setId(DeviceUtil2.generateViewId());
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdaptiveView);
            // Iterates only the attributes actually present, so absent ones keep the field
            // defaults above.
            for (int i = 0, N = a.getIndexCount(); i < N; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.AdaptiveView_adaptive_ratio) {
                    ratio = a.getString(attr);
                } else if (attr == R.styleable.AdaptiveView_adaptive_width_percent) {
                    widthPercent = a.getFloat(attr, widthPercent);
                } else if (attr == R.styleable.AdaptiveView_adaptive_vertical_bias) {
                    verticalBias = a.getFloat(attr, verticalBias);
                } else if (attr == R.styleable.AdaptiveView_adaptive_horizontal_bias) {
                    horizontalBias = a.getFloat(attr, horizontalBias);
                } else if (attr == R.styleable.AdaptiveView_adaptive_layout_width) {
                    layoutWidth = a.getDimensionPixelSize(attr, layoutWidth);
                } else if (attr == R.styleable.AdaptiveView_adaptive_layout_height) {
                    layoutHeight = a.getDimensionPixelSize(attr, layoutHeight);
                }
            }
            a.recycle();
            // During construction getParent() is still null, so this call does nothing; the
            // constraints take effect when updateParams runs after the view is added to a
            // ConstraintLayout.
            updateParams();
        }
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //scale the view to the percent of the parent width
        if (this.widthPercent > 0 && adaptive) {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                // Scale = target width / measured width. Example: parent 1000px, widthPercent 0.2,
                // measured 400px gives 1000*0.2/400 = 0.5. Both axes use the same factor, which
                // keeps the aspect. Scaling changes only the drawing, not the measured size.
                float percent = parent.getMeasuredWidth() * this.widthPercent / this.getMeasuredWidth();
                this.setScaleX(percent);
                this.setScaleY(percent);
            }
        }
    }

    /**
     * Resets the solver widget the parent ConstraintLayout keeps for this view, clearing its
     * computed measure and position. It does nothing when the parent is not a ConstraintLayout.
     */
    public void recycle() {
        View parent = (View) this.getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            ConstraintLayout parent2 = (ConstraintLayout) parent;
            ConstraintWidget widget = parent2.getViewWidget(this);
            //recycle current measure and size
            widget.reset();
        }
    }

    /**
     * Returns this for chaining. It neither reapplies constraints nor requests layout, so the
     * change shows at the next measure pass.
     */
    public AdaptiveLayout setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
        return this;
    }

    public void setHorizontalBias(float horizontalBias) {
        this.horizontalBias = horizontalBias;
        updateParams();
    }

    /**
     * Only stores the value. It reaches the constraints on the next updateParams call, for example
     * from a bias or width-percent setter.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setVerticalBias(float verticalBias) {
        this.verticalBias = verticalBias;
        updateParams();
    }

    /**
     * set the width percent
     *
     * @param widthPercent the percent value like : 0.2 mean 0.2 * parent.width
     */
    public void setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
        updateParams();
    }

    /**
     * update the param
     */
    public void updateParams() {
        //update the params for current ad layout
        View parent = (View) this.getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            ConstraintLayout parent2 = (ConstraintLayout) parent;
            ConstraintSet set = new ConstraintSet();
            // Starting from the parent's current set keeps the other children's constraints;
            // clearing this id removes its old ones before it is reconnected.
            set.clone(parent2);
            set.clear(this.getId());
            // Pinning every side, both LEFT/RIGHT and START/END, to the parent lets the biases
            // place the view along each axis.
            set.connect(this.getId(), ConstraintSet.TOP, parent2.getId(), ConstraintSet.TOP, 0);
            set.connect(this.getId(), ConstraintSet.LEFT, parent2.getId(), ConstraintSet.LEFT, 0);
            set.connect(this.getId(), ConstraintSet.START, parent2.getId(), ConstraintSet.START, 0);
            set.connect(this.getId(), ConstraintSet.END, parent2.getId(), ConstraintSet.END, 0);
            set.connect(this.getId(), ConstraintSet.RIGHT, parent2.getId(), ConstraintSet.RIGHT, 0);
            set.connect(this.getId(), ConstraintSet.BOTTOM, parent2.getId(), ConstraintSet.BOTTOM, 0);
            // Uses the fixed size only when both dimensions are non-zero. For example, width 300
            // with height 0 falls back to percent width plus ratio.
            if (getLayoutWidth() == 0 || getLayoutHeight() == 0) {
                set.constrainPercentWidth(this.getId(), this.getWidthPercent());
                set.setDimensionRatio(this.getId(), this.getRatio());
            } else {
                set.constrainHeight(this.getId(), getLayoutHeight());
                set.constrainWidth(this.getId(), getLayoutWidth());
            }
            if (getHorizontalBias() >= 0) {
                set.setHorizontalBias(this.getId(), getHorizontalBias());
            }
            if (getVerticalBias() >= 0) {
                set.setVerticalBias(this.getId(), getVerticalBias());
            }
            // Writes the modified clone back to the parent, replacing its constraint state for all
            // children.
            set.applyTo(parent2);
        }
    }

}
