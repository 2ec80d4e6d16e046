/*
 * Records a LOGOUT event and returns logEvent's result as the task's value.
 */
package com.garvarel.system;

import java.util.concurrent.Callable;

final class LogoutCallable implements Callable {

    @Override
    public final Object call() {
        return JournalDao.logEvent("LOGOUT");
    }
}
