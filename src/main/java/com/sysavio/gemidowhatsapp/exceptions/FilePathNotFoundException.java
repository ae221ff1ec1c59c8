package com.sysavio.gemidowhatsapp.exceptions;

/**
 * A Uri that gives no file path, or a path with no file.
 */
public final class FilePathNotFoundException extends Exception {

    public FilePathNotFoundException(String message) {
        super(message);
    }
}
