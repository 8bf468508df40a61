/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): a RecyclerView whose rows
   slide sideways to show the menu items that the SwipeMenuCreator adds for their view type; taps reach the listeners. */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;
    private static final int MODE_NONE = 0, MODE_CANDIDATE = 1, MODE_DRAG = 2, MODE_MENU_TAP = 3, MODE_SWALLOW = 4;

    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private SwipeItemClickListener itemClickListener;

    /** The row being swiped or left open, and its menus. */
    private View menuView;
    private SwipeMenu leftMenu;
    private SwipeMenu rightMenu;
    private float downX;
    private float downY;
    private int mode;

    private final AdapterDataObserver closeOnChange = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeMenuNow();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            closeMenuNow();
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addItemDecoration(new MenuPainter());
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (itemClickListener == null) {
                    return;
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getChildAdapterPosition(v);
                        if (position != NO_POSITION) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view == menuView) {
                    closeMenuNow();
                }
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(closeOnChange);
        }
        closeMenuNow();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(closeOnChange);
        }
    }

    public void smoothCloseMenu() {
        if (menuView != null) {
            animateMenu(0, new Runnable() {
                @Override
                public void run() {
                    closeMenuNow();
                }
            });
        }
    }

    private void closeMenuNow() {
        if (menuView != null) {
            menuView.animate().cancel();
            menuView.setTranslationX(0);
            menuView = null;
            invalidate();
        }
    }

    private void animateMenu(float translation, Runnable endAction) {
        menuView.animate().translationX(translation).setDuration(200).withEndAction(endAction)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View child = findChildViewUnder(downX, downY);
            if (menuView != null && menuView.getTranslationX() != 0) {
                // An open menu takes the whole gesture: a tap on one of its items clicks it, any other touch closes it.
                boolean onMenuRow = downY >= menuView.getTop() && downY < menuView.getBottom();
                if (onMenuRow && menuItemIndex(downX) >= 0) {
                    mode = MODE_MENU_TAP;
                } else {
                    mode = MODE_SWALLOW;
                    smoothCloseMenu();
                }
                return true;
            }
            closeMenuNow();
            mode = MODE_NONE;
            if (child != null && menuCreator != null && getChildAdapterPosition(child) != NO_POSITION) {
                leftMenu = new SwipeMenu();
                rightMenu = new SwipeMenu();
                menuCreator.onCreateMenu(leftMenu, rightMenu, getAdapter().getItemViewType(getChildAdapterPosition(child)));
                if (!leftMenu.items.isEmpty() || !rightMenu.items.isEmpty()) {
                    menuView = child;
                    mode = MODE_CANDIDATE;
                }
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(e)) {
            return true;
        }
        return mode == MODE_DRAG || super.onInterceptTouchEvent(e);
    }

    private boolean startDrag(MotionEvent e) {
        float dx = e.getX() - downX;
        if (mode == MODE_CANDIDATE && getScrollState() != SCROLL_STATE_DRAGGING
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
            mode = MODE_DRAG;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            startDrag(e);
        }
        if (mode == MODE_NONE || mode == MODE_CANDIDATE) {
            return super.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_MOVE && mode == MODE_DRAG) {
            float translation = e.getX() - downX;
            menuView.setTranslationX(Math.max(-menuWidth(rightMenu), Math.min(menuWidth(leftMenu), translation)));
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode == MODE_MENU_TAP && action == MotionEvent.ACTION_UP) {
                clickMenuItem(e.getX());
            } else if (mode == MODE_DRAG) {
                float translation = menuView.getTranslationX();
                if (translation < 0 && -translation > menuWidth(rightMenu) / 2) {
                    animateMenu(-menuWidth(rightMenu), null);
                } else if (translation > 0 && translation > menuWidth(leftMenu) / 2) {
                    animateMenu(menuWidth(leftMenu), null);
                } else {
                    smoothCloseMenu();
                }
            }
            mode = MODE_NONE;
        }
        return true;
    }

    private void clickMenuItem(float x) {
        int index = menuItemIndex(x);
        int adapterPosition = getChildAdapterPosition(menuView);
        if (index >= 0 && menuItemClickListener != null && adapterPosition != NO_POSITION) {
            int direction = menuView.getTranslationX() < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
            menuItemClickListener.onItemClick(new SwipeMenuBridge(this, direction, index, adapterPosition));
        }
    }

    private List<SwipeMenuItem> openItems() {
        return menuView.getTranslationX() < 0 ? rightMenu.items : leftMenu.items;
    }

    /** Left edge of the first item of the open menu: items slide in with the row. */
    private float menuStart() {
        float translation = menuView.getTranslationX();
        return translation < 0 ? menuView.getRight() + translation : menuView.getLeft() + translation - menuWidth(leftMenu);
    }

    /** Index of the open menu's item under x, -1 if x is on the row's content. */
    private int menuItemIndex(float x) {
        List<SwipeMenuItem> items = openItems();
        float left = menuStart();
        for (int i = 0; i < items.size(); i++) {
            float right = left + itemWidth(items.get(i));
            if (x >= left && x < right) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    private float menuWidth(SwipeMenu menu) {
        float width = 0;
        for (SwipeMenuItem item : menu.items) {
            width += itemWidth(item);
        }
        return width;
    }

    private float itemWidth(SwipeMenuItem item) {
        if (item.width >= 0) {
            return item.width;
        }
        setupTextPaint(item);
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        return paint.measureText(item.text == null ? "" : item.text) + 2 * padding;
    }

    private void setupTextPaint(SwipeMenuItem item) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.textSize, getResources().getDisplayMetrics()));
        paint.setColor(item.textColor);
    }

    /** Draws the menu items in the space that the sliding row uncovers. */
    private class MenuPainter extends ItemDecoration {
        private final RectF rect = new RectF();

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if (menuView == null || menuView.getTranslationX() == 0) {
                return;
            }
            float translation = menuView.getTranslationX();
            List<SwipeMenuItem> items = openItems();
            float left = menuStart();
            c.save();
            c.clipRect(translation < 0 ? menuView.getRight() + translation : menuView.getLeft(), menuView.getTop(),
                    translation < 0 ? menuView.getRight() : menuView.getLeft() + translation, menuView.getBottom());
            for (SwipeMenuItem item : items) {
                float width = itemWidth(item);
                float top = menuView.getTop();
                float bottom = menuView.getBottom();
                if (item.height != ViewGroup.LayoutParams.MATCH_PARENT && item.height >= 0) {
                    top += (bottom - top - item.height) / 2;
                    bottom = top + item.height;
                }
                rect.set(left, top, left + width, bottom);
                paint.setColor(item.backgroundColor);
                c.drawRect(rect, paint);
                if (item.text != null) {
                    setupTextPaint(item);
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    float textWidth = paint.measureText(item.text);
                    c.drawText(item.text, rect.centerX() - textWidth / 2, rect.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
                }
                left += width;
            }
            c.restore();
        }
    }
}
