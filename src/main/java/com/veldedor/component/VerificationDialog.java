package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.daba.drivers.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This is the dialog class which is used to show the alert dialog with {@link android.widget.EditText}
 * and then called interface should implement the two functions for handling onclick events
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class VerificationDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private CustomFontTextView messageView;
    private CustomFontTextView titleView;
    private CustomFontTextView leftButton;
    private CustomFontTextView rightButton;
    private CustomFontEditTextView inputOne;
    private CustomFontEditTextView inputTwo;
    private TextInputLayout inputLayoutOne;
    private TextInputLayout inputLayoutTwo;

    /**
     * This is the primary constructor of the class
     *
     * @param context     {@link Context} of the dialog
     * @param title       {@link String} the title of the dialog
     * @param message     {@link String} the message for the information like language updated
     * @param leftString  {@link String} the string of left text of the dialog  like text for cancel
     * @param rightString {@link String} the string of right text of the dialog like text for continue
     */
    public VerificationDialog(Context context, String title, String message, String leftString, String rightString,
                              String hintOne, String hintTwo, boolean isOneEdiText, int inputTypeOne, int inputTypeTwo) {
        super(context);
        // Must run before setContentView; window features cannot be requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);
        messageView = findViewById(R.id.tvDialogAlertMessage);
        titleView = findViewById(R.id.tvDialogAlertTitle);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);
        inputOne = findViewById(R.id.etDialogEditTextOne);
        inputTwo = findViewById(R.id.etDialogEditTextTwo);
        inputLayoutOne = findViewById(R.id.dialogItlOne);
        inputLayoutTwo = findViewById(R.id.dialogItlTwo);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftString);
        rightButton.setText(rightString);
        // Input types come from the caller, e.g. a password type to mask a field.
        inputTwo.setInputType(inputTypeTwo);
        inputOne.setInputType(inputTypeOne);
        // Only the second field reacts to the keyboard action; the first has no listener.
        inputTwo.setOnEditorActionListener(this);
        inputLayoutOne.setHint(hintOne);
        inputLayoutTwo.setHint(hintTwo);
        // The first field is only shown on request; when false it keeps the visibility from the
        // layout.
        if (isOneEdiText) {
            this.inputOne.setVisibility(View.VISIBLE);
            this.inputLayoutOne.setVisibility(View.VISIBLE);
        }
        // Mutates the params in place; they are applied when the dialog is shown.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not cancelable, so the subclass must dismiss it from its own handlers.
        setCancelable(false);
    }

    public abstract void onLeftClick();

    /**
     * Both fields are always passed, visible or not; the subclass reads and checks their text.
     */
    public abstract void onRightClick(CustomFontEditTextView inputOne, CustomFontEditTextView inputTwo);

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:
                onRightClick(inputOne, inputTwo);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action on the second field counts as confirming; any other action returns
        // false so the system handles it.
        switch (v.getId()) {
            case R.id.etDialogEditTextTwo:
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        // Done on the keyboard acts like pressing the right button.
                        onRightClick(inputOne, inputTwo);
                        return true;

                }
                return false;
            default:
                return false;
        }
    }
}
