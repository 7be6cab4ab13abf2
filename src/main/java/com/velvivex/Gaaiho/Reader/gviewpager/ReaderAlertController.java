/*
 * Builds the content of a custom alert dialog inside a supplied Window. Callers first set the
 * title, message, icon, buttons and views. installContent then sets the dialog layout as the
 * window content, binds that state to the views it finds, hides whatever is empty, sizes the
 * panels from the screen and picks background drawables by which panels remain. Button clicks go
 * to a ButtonClickListener. Listener-based buttons also produce Messages handled by ButtonHandler,
 * which on dismissal clears preDrawViews, the TextViews watched by pre-draw listeners.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import com.velvivex.Gaaiho.Reader.R;

public final class ReaderAlertController
{
    /**
     * Layout set as the window content by installContent. Because it is static, changing it
     * affects every controller installed afterwards.
     */
    public static int layoutId = R.layout.alertdialog_reader;
    final DialogInterface dialogInterface;
    private final Window window;
    private CharSequence title;
    private CharSequence message;
    ListView listView;
    View view;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    protected boolean fullscreen;
    private ScrollView scrollView;
    ListAdapter listAdapter;
    protected final Context context;
    private boolean viewSpecified = false;
    Button positiveButton;
    private CharSequence positiveText;
    Message positiveMessage;
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    Button neutralButton;
    private CharSequence neutralText;
    Message neutralMessage;
    private int iconId = 0;
    private TextView titleView;
    private ImageView iconView;
    private Drawable icon;
    private View customView;
    boolean focused;
    /**
     * Index to check and scroll to once the list adapter is bound; -1 leaves nothing checked.
     */
    int checkedItem = -1;

    TextView messageView;

    /**
     * TrackedView entries, one per TextView found in the dialog's view. addPreDrawListeners adds
     * them and access$3300 searches them.
     */
    ArrayList preDrawViews;
    View.OnClickListener buttonHandler = new ButtonClickListener(this);
    /**
     * setButton creates its click Messages from this handler, so they are delivered to the
     * ButtonHandler made in the constructor.
     */
    Handler handler;

    public ReaderAlertController(Context context1, DialogInterface dialoginterface, Window window1)
    {
        context = context1;
        dialogInterface = dialoginterface;
        window = window1;
        handler = new ButtonHandler(this, dialoginterface);
        preDrawViews = new ArrayList();
    }

    // Finds the tracked entry for the given text view, or null if it is not tracked.
    static TrackedView access$3300(ReaderAlertController controller, TextView textview)
    {
        // Matches by reference and returns the first match in insertion order.
        for(int i = 0; i < controller.preDrawViews.size(); i++)
        {
            TrackedView trackedview = (TrackedView)controller.preDrawViews.get(i);
            if(trackedview.view == textview)
                return trackedview;
        }
        return null;
    }

    /**
     * Gives each remaining panel a background that fits its place in the stack. Panels are
     * collected in display order as title, content, custom frame and button panel, and absent ones
     * are skipped. The first then gets the top drawable, inner ones the center drawable and the
     * last the bottom drawable; a single panel gets the full drawable. Example: title, content and
     * buttons with no custom frame give top, center, bottom. The list adapter is bound afterwards.
     */
    private void updateBackgrounds(LinearLayout linearlayout, LinearLayout linearlayout1, View view1,boolean buttonPresent,
                                   boolean titlePresent, View view2)
    {
        int k = 0;
        View aview[] = new View[4];
        boolean aflag[] = new boolean[4];
        int i = 0;
        if(titlePresent)
        {
            aview[i] = linearlayout;
            aflag[i] = true;
            i++;
        }
        // The content panel counts only while it is not GONE (8); installContent hides it when
        // there is neither a message nor a list.
        aview[i] = linearlayout1.getVisibility() != 8 ? linearlayout1 : null;
        aflag[i] = true;
        i++;
        if(view1 != null)
        {
            aview[i] = view1;
            aflag[i] = true;
            i++;
        }
        if(buttonPresent)
        {
            aview[i] = view2;
            aflag[i] = true;
        }
        // view3 trails one step behind, so a panel's background is set only when the next present
        // panel is found. j becomes 1 after the first assignment, so later panels get the center
        // drawable.
        View view3 = null;
        int j = 0;
        for(; k < 4; k++)
        {
            View view4 = aview[k];
            if(view4 == null)
                continue;
            if(view3 != null)
            {
                if(j == 0)
                    view3.setBackgroundResource(R.drawable.alertdialogreader_popup_top);
                else
                    view3.setBackgroundResource(R.drawable.alertdialogreader_popup_center);
                j = 1;
            }
            view3 = view4;
        }

        // The last present panel is closed off here; j still 0 means it was the only one.
        if(view3 != null)
            if(j != 0)
                view3.setBackgroundResource(R.drawable.alertdialogreader_popup_bottom);
            else
                view3.setBackgroundResource(R.drawable.alertdialogreader_popup_full);
        // Binding needs both a list and an adapter; a checkedItem below 0 leaves the list
        // unchecked.
        if(listView != null && listAdapter != null)
        {
            listView.setAdapter(listAdapter);
            if(checkedItem >= 0)
            {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Walks the tree depth first, from the last child to the first. Returns true as soon as the
     * view or any descendant reports that it can act as a text editor; a non-group view that
     * cannot returns false.
     */
    static boolean containsTextEditor(View view)
    {
        if(!view.onCheckIsTextEditor())
            if(view instanceof ViewGroup)
            {
                ViewGroup localViewGroup = (ViewGroup)view;
                for(int i = -1 + localViewGroup.getChildCount(); i >= 0; i--)
                    if(containsTextEditor(localViewGroup.getChildAt(i)))
                        return true;
                return false;

            } else
            {
                return false;
            }
        return true;
    }

    /**
     * Tracks every TextView in the tree, including the root if it is one, as a TrackedView and
     * attaches a TextHeightPreDrawListener2 to it. Other leaf views are ignored. Calling this
     * twice on the same tree tracks each TextView twice.
     */
    private void addPreDrawListeners(View view)
    {
        if(view instanceof TextView)
        {
            TextView textview = (TextView)view;
            preDrawViews.add(new TrackedView(this, textview));
            ViewTreeObserver viewtreeobserver = textview.getViewTreeObserver();
            TextHeightPreDrawListener2 textheightpredrawlistener = new TextHeightPreDrawListener2(this, textview);
            viewtreeobserver.addOnPreDrawListener(textheightpredrawlistener);
        } else
        if(view instanceof ViewGroup)
        {
            ViewGroup viewgroup = (ViewGroup)view;
            for(int i = -1 + viewgroup.getChildCount(); i >= 0; i--)
            {
                View view2 = viewgroup.getChildAt(i);
                addPreDrawListeners(view2);
            }

        }
    }

    // Marks the dialog as focused; always returns true.
    static boolean access$4400(ReaderAlertController controller)
    {
        controller.focused = true;
        return true;
    }

    /**
     * Must run after the setters whose values are read only here: view, custom view, button texts,
     * list and icon. Because it calls requestFeature, it must also run before any content is set
     * on the window. The context must be an Activity, because its window flags and display are
     * read.
     */
    public final void installContent()
    {
        boolean flag2 = true;
        // Feature 1 is Window.FEATURE_NO_TITLE; the layout brings its own title template.
        window.requestFeature(1);
        Activity activity = (Activity)context;

        // Copies the activity's FLAG_FULLSCREEN (1024) onto the dialog window.
        if((1024 & activity.getWindow().getAttributes().flags) > 0)
            window.setFlags(1024, 1024);
        // Screen size is measured once and cached in static fields of BaseDialog; a zero diagonal
        // means it has not been computed yet. Example: 1280 by 800 pixels at 213 dpi gives
        // sqrt(1638400 + 640000) / 213, about 7.09 inches, with 800 as the shorter side.
        if(BaseDialog.diagonalInches == 0)
        {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            double d = Math.pow(displaymetrics.heightPixels, 2D) + Math.pow(displaymetrics.widthPixels, 2D);
            BaseDialog.diagonalInches = Math.sqrt(d) / (double)displaymetrics.densityDpi;
            BaseDialog.minScreenSide = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
        }
        boolean flag = false;
        if(view != null)
            flag = containsTextEditor(view);
        // If the supplied view holds no text editor, FLAG_ALT_FOCUSABLE_IM (0x20000) is set, which
        // changes how the window relates to the input method.
        if(!flag)
            window.setFlags(0x20000, 0x20000);
        window.setContentView(layoutId);
        LinearLayout linearlayout = (LinearLayout)window.findViewById(R.id.contentPanel);
        scrollView = (ScrollView)window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        messageView = (TextView)window.findViewById(R.id.message);
        // With a message, the text is shown and a TextPreDrawListener watches it. Without one, the
        // message view is removed and either a list takes its place or the whole content panel is
        // hidden.
        if(messageView != null)
        {
            if(message != null)
            {
                messageView.setText(message);
                ViewTreeObserver viewtreeobserver = messageView.getViewTreeObserver();
                TextPreDrawListener textpredrawlistener = new TextPreDrawListener(this);
                viewtreeobserver.addOnPreDrawListener(textpredrawlistener);
            } else
            {
                messageView.setVisibility(8);
                scrollView.removeView(messageView);
                if(listView != null)
                {
                    View scrollview2 = window.findViewById(R.id.scrollView);
                    linearlayout.removeView(scrollview2);
                    // The list fills the content panel, which then takes the leftover height
                    // through a zero height and weight 1.
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -1);
                    linearlayout.addView(listView, layoutparams);
                    linearlayout.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
                } else
                {
                    linearlayout.setVisibility(8);
                }
            }
        }
        boolean flag1 = false;
        positiveButton = (Button)window.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonHandler);
        // A button is shown only when its text is non-empty. flag1, flag3 and flag4 record whether
        // the positive, negative and neutral buttons are shown.
        if(TextUtils.isEmpty(positiveText))
        {
            positiveButton.setVisibility(8);
            flag1 = false;
        } else
        {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(0);
            flag1 = true;
        }
        boolean flag3 = false;
        negativeButton = (Button)window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonHandler);
        if(TextUtils.isEmpty(negativeText))
        {
            negativeButton.setVisibility(8);
            flag3 = false;
        } else
        {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(0);
            flag3 = true;
        }
        boolean flag4 = false;
        neutralButton = (Button)window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonHandler);
        if(TextUtils.isEmpty(neutralText))
        {
            neutralButton.setVisibility(8);
            flag4 = false;
        } else
        {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(0);
            flag4 = true;
        }
        View view1 = window.findViewById(R.id.leftSpacer);
        View view2 = window.findViewById(R.id.rightSpacer);
        // Spacers are only made visible here, never hidden. Positive plus both other buttons shows
        // both spacers, positive plus one other shows the left spacer, and negative plus neutral
        // without positive shows the right spacer.
        if(flag1)
        {
            if(flag3 && flag4)
            {
                view1.setVisibility(0);
                view2.setVisibility(0);
            } else
            if(flag3)
                view1.setVisibility(0);
            else
            if(flag4)
                view1.setVisibility(0);
        } else
        if(flag3 && flag4)
        {
            view2.setVisibility(0);
        }
        boolean flag5;
        if(flag1 || flag3 || flag4)
            flag5 = true;
        else
            flag5 = false;
        LinearLayout linearlayout1 = (LinearLayout)window.findViewById(R.id.topPanel);
        // On screens of 7 inches or more, the top panel gets a minimum width of half the shorter
        // side and the center space gets three quarters of it. Otherwise the top panel is 90% of
        // the shorter side wide. Example: an 800 pixel side gives 400 and 600, and a 720 pixel
        // phone side gives 648.
        if(BaseDialog.diagonalInches >= 7.0D)
        {
            int i = (int)(0.5D * (double)BaseDialog.minScreenSide);
            linearlayout1.setMinimumWidth(i);
            ((LinearLayout.LayoutParams)((LinearLayout)window.findViewById(R.id.pcenterSpace)).getLayoutParams()).width = (int)(0.75D * (double)BaseDialog.minScreenSide);
        } else
        {
            ((LinearLayout.LayoutParams)linearlayout1.getLayoutParams()).width = (int)(0.9D * (double)BaseDialog.minScreenSide);
        }
        // A custom title view replaces the standard title template. flag2 stays true, so the top
        // panel still counts as the title slot in updateBackgrounds.
        if(customView != null)
        {
            LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(-1, -2);
            linearlayout1.addView(customView, linearlayoutparams);
            window.findViewById(R.id.title_template).setVisibility(8);
        } else
        {
            boolean hasTitle = !TextUtils.isEmpty(title);
            iconView = (ImageView)window.findViewById(R.id.icon);
            if(hasTitle)
            {
                titleView = (TextView)window.findViewById(R.id.alertTitle);
                titleView.setText(title);
                // A positive resource id wins over a drawable. With neither, the icon is hidden
                // and the title takes over the icon's padding. A negative id with no drawable
                // leaves the icon view as the layout has it.
                if(iconId > 0)
                {
                    iconView.setImageResource(iconId);
                } else
                if(icon != null)
                {
                    iconView.setImageDrawable(icon);
                } else
                if(iconId == 0)
                {
                    titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(), iconView.getPaddingBottom());
                    iconView.setVisibility(8);
                }
            } else
            {
                // An empty title hides the template and clears flag2, so the top panel is left out
                // of the background sequence.
                window.findViewById(R.id.title_template).setVisibility(8);
                iconView.setVisibility(8);
                flag2 = false;
            }
        }
        View buttonpanel = window.findViewById(R.id.buttonPanel);
        // The button panel is hidden when none of the three buttons is shown.
        if(!flag5)
            buttonpanel.setVisibility(8);
        FrameLayout frame1 = null;
        // The supplied view fills the custom frame. Padding is applied only when the view came
        // through setView. When a list is also present, the frame's weight drops to 0.
        if(view != null)
        {
            frame1 = (FrameLayout)window.findViewById(R.id.customPanel);
            FrameLayout frame2 = (FrameLayout)window.findViewById(R.id.custom);
            frame2.addView(view, new ViewGroup.LayoutParams(-1, -1));
            if(viewSpecified)
                frame2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if(listView != null)
                ((LinearLayout.LayoutParams)frame1.getLayoutParams()).weight = 0.0F;
        } else
        {
            // Without a view, frame1 stays null, so updateBackgrounds skips the custom slot.
            window.findViewById(R.id.customPanel).setVisibility(8);
        }
        updateBackgrounds(linearlayout1, linearlayout, frame1, flag5, flag2, buttonpanel);
        if(view != null)
            addPreDrawListeners(view);
        // With no text editor, parentPanel is taken out of the outer scroll view and set directly
        // as the window content, replacing the layout set earlier.
        if(!flag)
        {
            LinearLayout linearlayout3 = (LinearLayout)window.findViewById(R.id.parentPanel);
            ((ScrollView)window.findViewById(R.id.scrollviewtotal)).removeView(linearlayout3);
            window.setContentView(linearlayout3);
        }
    }

    /**
     * Stores the id for installContent. After install, a positive id sets the image and 0 hides
     * the icon, while a negative id changes nothing on screen.
     */
    public final void setIcon(int i)
    {
        iconId = i;
        if(iconView != null)
        {
            if(i > 0)
                iconView.setImageResource(iconId);
            else
            if(i == 0)
                iconView.setVisibility(8);
        }
    }

    /**
     * Accepts only the DialogInterface button ids -3, -2 and -1 (neutral, negative, positive) and
     * throws for any other. Without an explicit Message, a listener is wrapped in one whose what
     * is the id and whose obj is the listener, and ButtonHandler later turns it into an onClick
     * call. With neither a Message nor a listener, the stored Message is null. The text reaches
     * the screen only through installContent.
     */
    public final void setButton(int i, CharSequence charsequence, DialogInterface.OnClickListener onclicklistener, Message message1)
    {
        if(message1 == null && onclicklistener != null)
            message1 = handler.obtainMessage(i, onclicklistener);
        switch(i)
        {
            case -3:
                neutralText = charsequence;
                neutralMessage = message1;
                break;

            case -2:
                negativeText = charsequence;
                negativeMessage = message1;
                break;

            case -1:
                positiveText = charsequence;
                positiveMessage = message1;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * The drawable is used at install only when no positive resource id is set. Later non-null
     * drawables update the view directly.
     */
    public final void setIcon(Drawable drawable)
    {
        icon = drawable;
        if(iconView != null && icon != null)
            iconView.setImageDrawable(drawable);
    }

    /**
     * The padding is kept for installContent, which applies it to the custom frame; the view
     * itself is placed only during installContent.
     */
    public final void setView(View view, int left, int top, int right, int bottom)
    {
        this.view = view;
        viewSpecified = true;
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Before installContent the title is only stored; afterwards the title view is updated as
     * well.
     */
    public final void setTitle(CharSequence title)
    {
        this.title = title;
        if(titleView != null)
            titleView.setText(title);
    }

    public final void setFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    /**
     * Lets the dialog's scroll view react to keys; returns false before installContent has found
     * it.
     */
    public final boolean handleKeyDown(KeyEvent keyevent)
    {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    /**
     * Returns null before installContent and for any id other than -3, -2 or -1.
     */
    public final Button getButton(int i)
    {
        switch(i)
        {
            case -3:
                return neutralButton;

            case -2:
                return negativeButton;

            case -1:
                return positiveButton;

            default:
                return null;
        }
    }

    public final ListView getListView()
    {
        return listView;
    }

    public final void setCustomView(View view)
    {
        customView = view;
    }

    /**
     * After installContent the message view is updated directly. A message first set at that point
     * gets no TextPreDrawListener, because that listener is attached only during install.
     */
    public final void setMessage(CharSequence message)
    {
        this.message = message;
        if(messageView != null)
            messageView.setText(message);
    }

    /**
     * Same forwarding as handleKeyDown, for key-up events.
     */
    public final boolean handleKeyUp(KeyEvent keyevent)
    {
        return scrollView != null && scrollView.executeKeyEvent(keyevent);
    }

    /**
     * Unlike setView, this leaves the custom frame's padding as the layout has it.
     */
    public final void setViewInline(View view)
    {
        this.view = view;
        viewSpecified = false;
    }

    boolean inverseBackground;

    public final void setInverseBackgroundForced(boolean forced)
    {
        inverseBackground = forced;
    }

    /**
     * ListView subclass carrying a recycleEnabled flag that starts true.
     */
    public static class RecycleListView extends ListView {

        boolean recycleEnabled = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
