package com.brivino.sdk.billboard;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    
    public final BillboardDialog dialog;
    
    public DialogCloseListener(BillboardDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.close();
    }
    
}
