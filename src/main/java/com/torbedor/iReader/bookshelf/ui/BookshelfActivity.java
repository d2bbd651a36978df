package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.os.Bundle;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.sign.SignCallback;
import com.torbedor.iReader.sign.SignController;

/**
 * The launcher: the bookshelf, here only its header (digest, sign button, tip, reading time).
 */
public class BookshelfActivity extends ActivityBase {
    /** request code of the login page opened by SignController.openSignPage */
    public static final int REQUEST_LOGIN = 28672;
    private DigestLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookshelf_activity);
        header = (DigestLayout) findViewById(R.id.bookshelf_header);
        SignController controller = SignController.getInstance();
        controller.init(this);
        controller.setCallback(header);
        // Shows today's record that init read from the DB.
        header.onStateChanged(SignCallback.STATE_SHOWN);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the shelf (e.g. from the sign page): the next digest and today's sign state.
        SignController controller = SignController.getInstance();
        controller.advanceShowNumber();
        controller.reloadSignData();
        header.onStateChanged(SignCallback.STATE_READY | SignCallback.STATE_SHOWN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            // Another user: that user's sign record and reading minutes.
            SignController controller = SignController.getInstance();
            controller.reloadSignData();
            controller.requestSignInfo(true);
            header.onStateChanged(SignCallback.STATE_SHOWN);
        }
    }

    @Override
    protected void onDestroy() {
        SignController.getInstance().setCallback(null);
        SignController.getInstance().destroy(this);
        super.onDestroy();
    }
}
