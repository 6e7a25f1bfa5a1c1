package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daba.drivers.R;

/**
 * This is the dialog class which is used to show the alert dialog with two button
 * and then called interface should implement the two functions for handling onclick events
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class CustomAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Public so callers can restyle or hide parts of the dialog after construction.
     */
    public CustomFontTextView messageView;
    public CustomFontTextView titleView;
    public CustomFontTextView leftButton;
    public CustomFontTextView rightButton;

    /**
     * This is the primary constructor of the class
     *
     * @param context     {@link Context} of the dialog
     * @param title       {@link String} the title of the dialog
     * @param message     {@link String} the message for the information like language updated
     * @param leftString  {@link String} the string of left text of the dialog  like text for cancel
     * @param rightString {@link String} the string of right text of the dialog like text for continue
     */
    public CustomAlertDialog(Context context, String title, String message, String leftString,
                             String rightString) {
        super(context);
        // Has to precede setContentView, or the feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        messageView = findViewById(R.id.tvDialogAlertMessage);
        titleView = findViewById(R.id.tvDialogAlertTitle);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftString);
        rightButton.setText(rightString);
        // Changes the params object in place; it takes effect because the window reads its
        // attributes when the dialog is shown.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Back and outside taps cannot close the dialog; it closes only through a subclass's
        // button handling.
        setCancelable(false);
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();

    @Override
    public void onClick(View view) {

        // Neither branch dismisses the dialog; the subclass decides when to close it.
        switch (view.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:
                onRightClick();
                break;
        }
    }
}
