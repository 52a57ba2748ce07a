/*
 * Reads and writes the access and refresh tokens and the old company id in the key-value store
 * under fixed keys on every call, without caching; the current company id is not stored here but
 * asked of the provider.
 */
package com.elberex.core.services.auth;

import com.elberex.core.di.CompanyIdProvider;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tokens of the signed-in user and the company ids.
 */
@Singleton
public class AuthStorage {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String OLD_COMPANY_ID = "old_company_id";

    private final KeyValueStore store;
    private final CompanyIdProvider companyIdProvider;

    @Inject
    public AuthStorage(KeyValueStore store, CompanyIdProvider companyIdProvider) {
        this.store = store;
        this.companyIdProvider = companyIdProvider;
    }

    public String getAccessToken() {
        return store.getString(ACCESS_TOKEN);
    }

    public void setAccessToken(String token) {
        store.setString(ACCESS_TOKEN, token);
    }

    public String getRefreshToken() {
        return store.getString(REFRESH_TOKEN);
    }

    public void setRefreshToken(String token) {
        store.setString(REFRESH_TOKEN, token);
    }

    /**
     * Comes from the provider each call, so it can differ from the stored old id; setting either
     * never changes the other.
     */
    public int getCurrentCompanyId() {
        return companyIdProvider.get();
    }

    public int getOldCompanyId() {
        return store.getInt(OLD_COMPANY_ID);
    }

    public void setOldCompanyId(int id) {
        store.setInt(OLD_COMPANY_ID, id);
    }
}
