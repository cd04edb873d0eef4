// Stand-in for the host's account service interface.
package com.torbedor.app.account.api;

import org.json.JSONObject;

public interface IAccount {
    enum AccountStatus { VISIT, LOGIN }

    String getName();

    AccountStatus getStatus();

    void onLogin(JSONObject userInfo);

    void onLogout(boolean expired);
}
