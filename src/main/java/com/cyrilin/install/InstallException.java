package com.cyrilin.install;

/**
 * Raised when a message pack cannot be installed, or its files cannot be read.
 */
public class InstallException extends Exception
{
    public InstallException()
    {
    }

    public InstallException(String s)
    {
        super(s);
    }

    /**
     * The message becomes the cause's toString(), as Exception does.
     */
    public InstallException(Throwable throwable)
    {
        super(throwable);
    }

    public InstallException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
