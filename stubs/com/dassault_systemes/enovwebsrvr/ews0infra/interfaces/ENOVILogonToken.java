// Stand-in for the host server's logon token: what a session shows the vault.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVILogonToken
{
}
