/*
 * Opens the login window with the product name as title and MainFrame as the class to create after
 * a successful login.
 */
package com.garvarel.system;

final class LoginLauncher implements Runnable {

    @Override
    public final void run() {
	new LoginFrame(AppVersion.productName, MainFrame.class).setVisible(true);
    }

}
