// Stand-in for the Google, Facebook and Twitter sign-in services (their sign-in screen and account answer).
package stubsignin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Started with the service's name in EXTRA_SERVICE, asks for the account's email and names and
 * returns the account as a sign-in SDK would: a social id made from the service and the email (the
 * same account always gets the same id), the email and the names. OK (android.R.id.button1)
 * refuses an empty email; cancel (button2) or back returns nothing.
 */
public class SocialSignInActivity extends Activity {

    public static final String EXTRA_SERVICE = "service", EXTRA_SOCIAL_ID = "social_id", EXTRA_EMAIL = "email",
            EXTRA_FIRST_NAME = "first_name", EXTRA_LAST_NAME = "last_name";
    /** The ids of the email, first name and last name fields. */
    public static final int EMAIL_FIELD = 1, FIRST_NAME_FIELD = 2, LAST_NAME_FIELD = 3;

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String service = getIntent().getStringExtra(EXTRA_SERVICE);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(service);
        layout.addView(title);
        EditText email = field(EMAIL_FIELD, "Email");
        field(FIRST_NAME_FIELD, "First name");
        field(LAST_NAME_FIELD, "Last name");
        Button ok = button(android.R.id.button1, android.R.string.ok);
        button(android.R.id.button2, android.R.string.cancel).setOnClickListener(view -> finish());
        ok.setOnClickListener(view -> {
            String address = email.getText().toString().trim().toLowerCase();
            if (TextUtils.isEmpty(address)) {
                email.setError("Enter the account's email");
                return;
            }
            String socialId = service.toLowerCase() + "-" + UUID.nameUUIDFromBytes(
                    (service.toLowerCase() + "/" + address).getBytes(StandardCharsets.UTF_8));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SOCIAL_ID, socialId).putExtra(EXTRA_EMAIL, address)
                    .putExtra(EXTRA_FIRST_NAME, text(FIRST_NAME_FIELD)).putExtra(EXTRA_LAST_NAME, text(LAST_NAME_FIELD)));
            finish();
        });
        setContentView(layout);
    }

    private EditText field(int id, String hint) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        layout.addView(field);
        return field;
    }

    private Button button(int id, int text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
