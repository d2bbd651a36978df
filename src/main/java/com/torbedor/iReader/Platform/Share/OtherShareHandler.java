package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;

import com.chaozh.xincao.qumixiaoshuo.R;

/**
 * Shares through the system chooser, to any app that takes the text or image.
 */
class OtherShareHandler extends ShareHandler {

    OtherShareHandler(Activity activity, MessageReq req) {
        super(activity, req);
    }

    @Override
    public boolean canShare() {
        return true;
    }

    @Override
    public void doShare() {
        Intent send = Share.buildIntent(request, null, null, null);
        Share.handOff(this, Intent.createChooser(send, context.getString(R.string.share_note_remark)));
    }

    @Override
    public void release() {
    }
}
