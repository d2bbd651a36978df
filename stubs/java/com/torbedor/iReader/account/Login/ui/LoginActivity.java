// Stand-in for the account server's sign-in: a name field (android.R.id.edit) and a button (android.R.id.button1).
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.account.Account;

/** The button makes the typed name the logged-in user and finishes with RESULT_OK. */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setHint("user name");
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Login");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = name.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    return;
                }
                Account.getInstance().login(user);
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(name);
        root.addView(login);
        setContentView(root);
    }
}
