/*
 * Holds the SDK settings. The builder collects the application, app id, name and channel, and
 * build copies them into a config. checkParams is the only validation. build does not call it, so
 * callers must check the result themselves.
 */
package com.elsavia.sdk;

import android.app.Application;
import android.text.TextUtils;

/**
 * SDK configuration, made with {@link #newBuilder(Application)}.
 */
public final class GismConfig
{
    private final Application application;
    private final String appID;
    private final String appName;
    private final String appChannel;
    private String userID;
    
    /**
     * Copies each builder field, so later builder calls do not change a config that has already
     * been built.
     */
    private GismConfig(Builder builder)
    {
        application = builder.application;
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }
    
    public static Builder newBuilder(Application application)
    {
        return new Builder(application);
    }
    
    /**
     * An application and an app id are required; name and channel may be empty.
     */
    public boolean checkParams()
    {
        // TextUtils.isEmpty treats null and "" alike, so an app id that was never set fails the
        // check.
        return application != null && !TextUtils.isEmpty(appID);
    }
    
    public Application getApplication()
    {
        return application;
    }
    
    public String getAppID()
    {
        return appID;
    }
    
    public String getAppName()
    {
        return appName;
    }
    
    public String getAppChannel()
    {
        return appChannel;
    }
    
    public String getUserID()
    {
        return userID;
    }
    
    public static final class Builder
    {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;
        
        /**
         * The application is fixed when the builder is created. The other fields start null unless
         * a setter is called.
         */
        private Builder(Application application)
        {
            this.application = application;
        }
        
        public Builder appID(String appID)
        {
            this.appID = appID;
            return this;
        }
        
        public Builder appName(String appName)
        {
            this.appName = appName;
            return this;
        }
        
        public Builder appChannel(String appChannel)
        {
            this.appChannel = appChannel;
            return this;
        }
        
        public GismConfig build()
        {
            return new GismConfig(this);
        }
    }
}
