/*
 * InstallException subtype whose constructors pass their message and cause straight to the
 * superclass.
 */
package com.cyrilin.install;

public class UninstallException extends InstallException
{
    public UninstallException()
    {
    }

    public UninstallException(String s)
    {
        super(s);
    }

    public UninstallException(Throwable throwable)
    {
        super(throwable);
    }

    public UninstallException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
