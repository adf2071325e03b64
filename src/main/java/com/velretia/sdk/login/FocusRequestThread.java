package com.velretia.sdk.login;

class FocusRequestThread extends Thread {
    final LoginManager manager;

    FocusRequestThread(LoginManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Moves focus to the password input of the phone code page.
        this.manager.phoneCodePage.passwordInput.editText.requestFocus();
    }
}
