/*
 * Runnable that terminates the whole process with status 0 when it runs.
 */
package com.zenbevio.le;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
