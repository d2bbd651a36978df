/*
 * Builds a bottom share panel in code. The panel holds a horizontal row of share targets from
 * Share.getInstance().getShareTypes(), a cancel button and an optional scrollable preview view
 * above them. The constructor calls create to build the views. create is overridden without
 * calling super, so onCreate runs on the first show; it fills the row with a ShareItemAdapter and
 * sends item clicks to ShareItemClickHandler. share() puts the caller's view in the preview area
 * and stores a ShareRequestCallback, which the click handler runs with the chosen ShareEnum before
 * it dismisses. show() applies the stored size, gravity and animation to the window and installs
 * the navigation-bar listeners.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ReboundScrollViewHorizontal;

public class ShareDialog extends Dialog {

  /**
   * Vertical scroller for the optional preview; it stays GONE unless share received a view.
   */
  private ScrollView scrollView;

  /**
   * Holds at most one preview view, because share clears it before adding.
   */
  private FrameLayout contentFrame;

  /**
   * Gets onCancel from the cancel button and onShare from item taps; may be null.
   */
  public ShareDialogListener listener;

  //横向容器
  private ShareItemLayout itemLayout;
  /**
   * Assigned in onCreate, so it is null until the dialog has been shown once;
   * ShareItemClickHandler reads items from it by position.
   */
  BaseAdapter adapter;

  /**
   * Zero for width or height means show picks the default size.
   */
  private int width;
  private int height;
  /**
   * BOTTOM unless setLayout changes it.
   */
  private int gravity;
  /**
   * Applied in show; a value of zero would skip setting any window animation.
   */
  private int windowAnimation = R.style.Animation_menuAnim;

  /**
   * Owning activity: the context for every view, the receiver of user-interaction notices, and the
   * object whose type share and the navigation-bar listeners check.
   */
  Activity activity;

  /**
   * Set by share to a ShareRequestCallback and run by ShareItemClickHandler when an item is
   * chosen.
   */
  ShareCallback shareCallback;

  public ShareDialog(Activity activity) {
    super(activity, R.style.DialogYesDimEnabled);
    this.activity = activity;
    gravity = Gravity.BOTTOM;
    // Calling create here means the view tree exists before share or setLayout is called.
    create();
  }

  /**
   * @param gravity   窗口位置
   */
  public void setLayout(int gravity, int width, int height) {
      // Values are only stored; show applies them, and only when the dialog is not already
      // showing.
      this.gravity = gravity;
      this.width = width;
      this.height = height;
  }

  public void setShareCallback(ShareCallback callback) {
    shareCallback = callback;
  }

  @Override
  public void create() {
    NightShadowRelativeLayout root = new NightShadowRelativeLayout(activity);
    root.setClipChildren(false);
    root.setClipToPadding(false);
    // Touches that no child consumes reach the root's listener and close the dialog.
    root.setOnTouchListener(new DismissOnTouchListener(this));
    setContentView(root);

    scrollView = new ScrollView(activity);
    scrollView.setFillViewport(true);
    scrollView.setVerticalScrollBarEnabled(false);
    int padding = Util.dipToPixel2(activity, 15);
    int vertical = Util.dipToPixel2(activity, 20);
    // The preview scroller gets 15 dp padding at the sides and 20 dp at the top and bottom.
    scrollView.setPadding(padding, vertical, padding, vertical);
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.setClipChildren(false);
    scrollView.setClipToPadding(false);

    contentFrame = new FrameLayout(activity);
    scrollView.addView(contentFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Leaves 180 dp free at the bottom for the share panel, which is aligned to the bottom.
    params.bottomMargin = Util.dipToPixel(getContext(), 180);
    root.addView(scrollView, params);
    scrollView.setVisibility(View.GONE);
    contentFrame.setVisibility(View.GONE);

    LinearLayout shareLayout = new LinearLayout(activity);
    // The id lets the bottom bar be placed ABOVE this panel.
    shareLayout.setId(R.id.id_layout_share);
    shareLayout.setBackgroundColor(Color.WHITE);
    shareLayout.setOrientation(LinearLayout.VERTICAL);
    shareLayout.setClipToPadding(false);
    shareLayout.setClipChildren(false);
    RelativeLayout.LayoutParams shareParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    root.addView(shareLayout, shareParams);

    ReboundScrollViewHorizontal rowScroll = new ReboundScrollViewHorizontal(activity);
    rowScroll.setFillViewport(true);
    rowScroll.setVerticalScrollBarEnabled(false);
    // padding and vertical are reused for the item row: 20 dp at the sides, 24 dp at the top and
    // bottom.
    padding = Util.dipToPixel2(activity, 20);
    vertical = Util.dipToPixel2(activity, 24);
    rowScroll.setSmoothScrollingEnabled(true);
    rowScroll.setClipChildren(false);
    rowScroll.setClipToPadding(false);

    itemLayout = new ShareItemLayout(activity);
    // Right padding is 20 − 15 = 5 dp because every item view adds its own 15 dp right margin,
    // which gives 20 dp after the last item.
    itemLayout.setPadding(padding, vertical, padding - Util.dipToPixel2(activity, 15), vertical);
    itemLayout.setHorizontalScrollBarEnabled(false);
    rowScroll.setHorizontalScrollBarEnabled(false);
    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
    rowScroll.addView(itemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    shareLayout.addView(rowScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    View divider = new View(activity);
    divider.setBackgroundColor(activity.getResources().getColor(R.color.item_h4_text_color));
    // One-pixel divider between the item row and the cancel button.
    shareLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

    TextView cancelView = new PressAlphaTextView(this, activity);
    cancelView.setTextColor(activity.getResources().getColor(R.color.item_h1_text_color));
    cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    cancelView.setGravity(Gravity.CENTER);
    padding = Util.dipToPixel(activity, 18.0f);
    cancelView.setPadding(0, padding, 0, padding);
    cancelView.setText(activity.getString(R.string.cancel));
    cancelView.setOnClickListener(new CancelClickListener(this));
    shareLayout.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    View bottomBar = new View(activity);
    bottomBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bottom_slide_bar));
    // A 6 dp strip that sits just above the share panel once the ABOVE rule on the next line is
    // added.
    root.addView(bottomBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(activity, 6)));
    ((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).addRule(RelativeLayout.ABOVE, shareLayout.getId());

    setCanceledOnTouchOutside(true);
  }

  /**
   * 分享内容
   */
  public void share(MessageReq req) {
    // Shares without a preview; the preview area is hidden.
    share(null, req, null);
  }

  /**
   * 将 view 放入滚动 ScrollView 中，
   * 同时转图后分享此图
   *
   * @param view view
   * @param req  分享内容
   */
  public void share(View view, MessageReq req) {
    share(view, req, null);
  }

  /**
   * Clears any earlier preview, then shows view centred in the scroll area, or hides the area when
   * view is null. In this overload, listener is the success-listener parameter, not the field.
   */
  public void share(View view, MessageReq req, OnShareSuccessListener listener) {
    contentFrame.removeAllViews();
    if (view != null) {
      // A View can have only one parent, so it is detached first; otherwise addView would throw.
      if (view.getParent() instanceof ViewGroup) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      contentFrame.addView(view, params);
      scrollView.setVisibility(View.VISIBLE);
      contentFrame.setVisibility(View.VISIBLE);
    } else {
      scrollView.setVisibility(View.GONE);
      contentFrame.setVisibility(View.GONE);
    }

    // Replaces any earlier callback; the view is captured later, only when an item is tapped.
    setShareCallback(new ShareRequestCallback(this, view, req));

    // The success listener reaches the activity only when the activity is an ActivityBase.
    if (activity instanceof ActivityBase && listener != null) {
      ((ActivityBase) activity).setOnShareListener(listener);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The item views are built once here from the current share types; later changes to that list
    // do not rebuild the row.
    adapter = new ShareItemAdapter(Share.getInstance().getShareTypes(), activity.getApplicationContext());
    itemLayout.setAdapter(adapter);
    itemLayout.setItemClickListener(new ShareItemClickHandler(this));
  }

  public void setListener(ShareDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    // Window attributes are set only when the dialog is not already showing, but the listeners
    // below are reinstalled on every call.
    if (!isShowing()) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      if (width != 0) {
        params.width = width;
      } else {
        // With width 0, CENTER gravity makes the window wrap its content and any other gravity,
        // such as the default BOTTOM, makes it span the full width.
        params.width = (gravity == Gravity.CENTER) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
      }
      if (height != 0) {
        params.height = height;
      } else {
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      params.gravity = gravity;
      getWindow().setAttributes(params);
      if (windowAnimation != 0) {
        getWindow().setWindowAnimations(windowAnimation);
      }
    }
    // Replaces any cancel or dismiss listener a caller set earlier.
    setOnCancelListener(new CancelNavigationBarListener(this));
    setOnDismissListener(new DismissNavigationBarListener(this));
    super.show();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Key, touch and trackball events are each reported to the activity before normal dispatch, so
    // the activity's user-interaction handling still sees input while the dialog covers it.
    notifyUserInteraction();
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    notifyUserInteraction();
    return super.dispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    notifyUserInteraction();
    return super.dispatchTrackballEvent(event);
  }

  private void notifyUserInteraction() {
    activity.onUserInteraction();
  }

  /*
   * 由 adapter 填充子项的横向布局
   * */
  public class ShareItemLayout extends LinearLayout {

    /**
     * Read by each ItemViewClickListener at click time.
     */
    ShareItemClickListener itemClickListener;

    public ShareItemLayout(Context context) {
      super(context);
    }

    public ShareItemLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public ShareItemLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

    /**
     * Builds every item view at once through getView, with no recycled view and no parent, and
     * tags each with a click listener that holds its index. This method registers no observer, so
     * a later adapter change needs another setAdapter call.
     */
    public void setAdapter(BaseAdapter adapter) {
      removeAllViews();
      if (adapter != null) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
          View v = adapter.getView(i, null, null);
          v.setOnClickListener(new ItemViewClickListener(this, v, i));
          addView(v, i);
        }
      }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      // 重新编排子控件位置
      super.onLayout(changed, l, t, r, b);

      if (getChildCount() <= 0) {
        return;
      }
      // tv is the last item; sv is the scroll view that holds this row.
      View tv = getChildAt(getChildCount() - 1);
      View sv = (View) getParent();
      // Only when two or more items do not fill the scroll parent are they spread evenly across
      // the row.
      if (sv != null && getChildCount() > 1 && tv.getRight() < sv.getMeasuredWidth() - getPaddingRight()) {
        for (int i = 0; i < getChildCount(); i++) {
          View cv = getChildAt(i);
          int space;// 间隙
          int left;// 起始位置
          int right;// 终止位置
          // Free width, counting every child as wide as cv, is split into childCount − 1 gaps.
          // Example: width 1000, padding 60 left and 15 right, five items 150 wide: (1000 − 60 −
          // 15 − 300 − 450) / 4 = 43, so item 2 starts at 60 + 2 × 193 = 446.
          space =
              (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - cv.getMeasuredWidth() * 2 - (getChildCount() - 2)
                  * cv.getMeasuredWidth()) / (getChildCount() - 1);
          if (i == getChildCount() - 1) {
            // In the same example the last item starts at 1000 − 60 − 150 = 790.
            left = getMeasuredWidth() - getPaddingLeft() - cv.getMeasuredWidth();
          } else {
            left = getPaddingLeft() + i * (space + cv.getMeasuredWidth());
          }
          right = left + cv.getMeasuredWidth();
          // Only horizontal positions change; top and bottom stay as super.onLayout set them.
          cv.layout(left, cv.getTop(), right, cv.getBottom());
        }
      }
    }

    public void setItemClickListener(ShareItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
    }
  }

  /**
   * Gets the view and index of a tapped item in ShareItemLayout.
   */
  public interface ShareItemClickListener {
    /**
     * item 点击
     *
     * @param view     view
     * @param position position
     */
    void onItemClick(View view, int position);
  }

  /**
   * Callbacks for the dialog's user: onCancel from the cancel button, and onShare with the tapped
   * item's position in the row.
   */
  public interface ShareDialogListener {
    /**
     * 取消
     */
    void onCancel();

    /**
     * 点击分享项
     *
     * @param type type
     */
    void onShare(int type);
  }

  /**
   * Carries out the share for the chosen ShareEnum; ShareDialog.share installs a
   * ShareRequestCallback.
   */
  public interface ShareCallback {
    void share(ShareEnum se);
  }

  /**
   * Declares no methods beyond ShareDialogListener.
   */
  public interface OnShareListener extends ShareDialogListener {
  }
}
