// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked error of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
