/*
 * Bottom-anchored, full-screen dialog that shows a share preview and lets the user add a note. The
 * constructor inflates the layout and looks up the views; onCreate later fills them from a Bundle
 * built by initBundle, whose keys the get* readers below must match. Note typing, the back icon,
 * tab changes, cancel and dismiss are handled by separate listener classes, each given this
 * dialog. Every key, touch and trackball event is also reported to the owning activity as user
 * interaction.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.ICompoundChangeListener;

/**
 * 分享编辑页
 */
public class UIShareEdit extends Dialog
{

    /**
     * Package-private fields stay reachable from the listener classes in this package that are
     * given this dialog.
     */
    EditText noteEdit;
    private TextView contentText;

    private ImageView contentImage;

    private TextView summaryText;

    private ImageView bookImage;

    private TextView bookNameText;

    Activity activity;
    private GroupButtonUnSelected groupButton;
    private ZYTitleBar titleBar;

    FrameLayout scrollLayout;

    private LinearLayout summaryLayout;

    private TextView noteText;

    TextView speakText;

    IShareEdit shareEditCallback;

    /**
     * Passed to groupButton.show in onCreate.
     */
    private int shareType;

    /**
     * Set once in the constructor (menu animation, bottom gravity) and applied to the window on
     * the first show.
     */
    private int animationStyle, gravity;

    Bundle shareData;

    private ICompoundChangeListener compoundListener = new ShareEditItemListener(this);

    public UIShareEdit(Activity context, int shareType, IShareEdit edit, Bundle shareData)
    {
        super(context, R.style.DialogYesDimEnabled);
        this.activity = context;
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.shareType = shareType;
        this.shareEditCallback = edit;
        this.shareData = shareData;
        // Views are looked up here rather than in onCreate, so the fields are already set when
        // onCreate, which runs when the dialog is first shown, configures them.
        initViews(this.activity);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initViews(Context context)
    {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.share_edit, null);
        this.setContentView(layout);

        groupButton = (GroupButtonUnSelected) layout.findViewById(R.id.buttom_unselected);
        noteEdit = (EditText) layout.findViewById(R.id.share_edit_note);

        contentText = (TextView) layout.findViewById(R.id.share_edit_content);
        summaryText = (TextView) layout.findViewById(R.id.share_edit_summary);
        titleBar = (ZYTitleBar) layout.findViewById(R.id.share_titleBar);
        bookNameText = (TextView) layout.findViewById(R.id.share_out_bookName);
        bookImage = (ImageView) layout.findViewById(R.id.share_out_image);
        contentImage = (ImageView) layout.findViewById(R.id.share_out_Content_Image);
        scrollLayout = (FrameLayout) layout.findViewById(R.id.share_out_scroll);
        summaryLayout = (LinearLayout) layout.findViewById(R.id.edit_layout_summary);
        speakText = (TextView) layout.findViewById(R.id.share_speak_tv);
        noteText = (TextView) layout.findViewById(R.id.share_note_tv);

        noteEdit.addTextChangedListener(new ShareEditTextWatcher(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        groupButton.setColorRight(activity.getResources().getColor(R.color.color_common_text_secondary));
        groupButton.setColorLeft(activity.getResources().getColor(R.color.white));
        groupButton.setBackgroundID(R.drawable.select_btn_selector, R.drawable.share_left_selector, R.drawable.share_left_selector);
        // Preselects the button at shareType and sends later changes to compoundListener.
        groupButton.show(shareType, true);
        groupButton.setCompoundChangeListener(compoundListener);

        titleBar.setTitleText(R.string.share_note_remark);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        String title;
        String summary;
        String content;
        String imagePath;
        String other;
        // All filling runs in one try, so an exception in any step skips every later step,
        // including the back-icon listener at the end.
        try
        {
            title = getTitle(shareData);
            summary = getSummary(shareData);
            content = getContent(shareData);
            if (!StringUtil.isEmpty(title))
                titleBar.setTitleText(title);

            // An empty summary hides both the summary row and the note label's parent. Otherwise,
            // child 1 of summaryLayout must be a TextView; child 0 is the one setIconSummaryText
            // fills.
            if (StringUtil.isEmpty(summary))
            {
                summaryLayout.setVisibility(View.GONE);
                ((View) noteText.getParent()).setVisibility(View.GONE);
            }
            else
            {
                ((TextView) summaryLayout.getChildAt(1)).setText(summary);
                // The summary appears both in the summary row and in noteText.
                noteText.setText(summary);
            }

            if (StringUtil.isEmpty(content))
            {
                contentText.setVisibility(View.GONE);
            }
            else
            {
                contentText.setText(content);// 书摘
            }

            imagePath = getImagePath(shareData);
            if (!StringUtil.isEmpty(imagePath))
            {
                // The image is set only when the loader returns a bitmap that isn't recycled.
                Bitmap preBitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (!BitmapUtil.isRecycled(preBitmap))
                {
                    BitmapDrawable bd = new BitmapDrawable(preBitmap);
                    bookImage.setImageDrawable(bd);
                }
            }

            if (!StringUtil.isEmpty(content))
            {
                // Text width is the display width less 10dp on each side (shifting left by 1
                // doubles it); for example, 1080 px at density 3 gives 1080 - 60 = 1020.
                int w = (DeviceInfor.DisplayWidth(getContext()) - (Util.dipToPixel(getContext(), 10) << 1));
                Bitmap textBitmap = BitmapUtil.createTextBitmap(
                        content,
                        -1,
                        activity.getResources().getColor(android.R.color.black),
                        activity.getResources()
                                .getDimensionPixelSize(R.dimen.font_size_large__), -1,
                        w);
                contentImage.setImageBitmap(textBitmap);
            }

            other = getOther(shareData);
            if (!StringUtil.isEmpty(other))
                bookNameText.setText(other);

            // A prefilled note is placed in the box with the cursor at its end.
            String comm = getEditText(shareData);
            if (!TextUtils.isEmpty(comm))
            {
                noteEdit.setText(comm);
                noteEdit.setSelection(comm.length());
            }
            titleBar.setIconOnClickListener(new ShareEditClickListener(this));

        }
        catch (Exception e)
        {
        }

    }

    /**
     * Sets child 0 of summaryLayout, which must be a TextView; onCreate fills child 1.
     */
    public void setIconSummaryText(String summary)
    {
        ((TextView) summaryLayout.getChildAt(0)).setText(summary);
    }

    /**
     * show
     *
     * @see android.app.Dialog#show()
     */
    @Override
    public void show()
    {
        // Window size, gravity and animation are set only when the dialog is not already showing,
        // while the cancel and dismiss listeners are replaced on every call.
        if (!isShowing())
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            this.getWindow().setAttributes(params);
            if (animationStyle != 0)
            {
                this.getWindow().setWindowAnimations(animationStyle);
            }
        }
        setOnCancelListener(new ShareEditCancelListener(this));
        setOnDismissListener(new ShareEditDismissListener(this));
        super.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Each dispatch override reports to the activity first, so its onUserInteraction also sees
        // input inside this dialog.
        markUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        markUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev)
    {
        markUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    private void markUserInteraction()
    {
        activity.onUserInteraction();
    }

    /**
     * Draws view at its current bounds into a new ARGB_8888 bitmap of the given size. If
     * allocation fails, the result is null; a failure while drawing returns the partly drawn
     * bitmap.
     */
    final Bitmap createViewBitmap(View view, int width, int height)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(),
                    view.getBottom());
            view.draw(canvas);
        }
        catch (OutOfMemoryError ooe)
        {
            ooe.printStackTrace();
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * These key readers are paired with initBundle. data must not be null; a missing key gives
     * null, while a bundle from initBundle holds "" instead.
     */
    public String getTitle(Bundle data)
    {
        return data.getString("Title");
    }

    public String getContent(Bundle data)
    {
        return data.getString("Content");
    }

    public String getSummary(Bundle data)
    {
        return data.getString("Summary");
    }

    public String getOther(Bundle data)
    {
        return data.getString("Other");
    }

    public String getEditText(Bundle data)
    {
        return data.getString("EditText");
    }

    public String getImagePath(Bundle data)
    {
        return data.getString("ImagePath");
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getScreenImage(Bundle data)
    {
        return data.getBoolean("ScreenImage", false);
    }

    /**
     * @param title     标题
     * @param content   分享内容
     * @param summary   摘要 ｜分享标题
     * @param imagePath 图片链接 ｜ 本地
     * @param other     其他信息
     * @return
     */
    public static Bundle initBundle(String title, String content,
                                    String summary, String imagePath, String other,
                                    String editText, boolean screenImage)
    {
        // Null or empty arguments are stored as "", so every key exists and onCreate's emptiness
        // checks treat missing and blank values alike.
        Bundle bundle = new Bundle();
        bundle.putString("Title", StringUtil.isEmpty(title) ? "" : title);
        bundle.putString("Content", StringUtil.isEmpty(content) ? "" : content);
        bundle.putString("Summary", StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putString("ImagePath", StringUtil.isEmpty(imagePath) ? "" : imagePath);
        bundle.putString("Other", StringUtil.isEmpty(other) ? "" : other);
        bundle.putBoolean("ScreenImage", screenImage);
        bundle.putString("EditText", TextUtils.isEmpty(editText) ? "" : editText);
        return bundle;

    }

}
