package com.dalnetix.assistance.core;

import android.app.Application;

import com.novoda.location.Locator;

/**
 * Clase base de todas las App de AXA
 */
public abstract class AXApplication extends Application {

	/** The package name. */
	public static final String PACKAGE_NAME = "com.dalnetix.assistance.core";
	
	/** LocationUpdate Action*/
    public static final String LOCATION_UPDATE_ACTION = "com.dalnetix.assistance.core.action.ACTION_FRESH_LOCATION";

    /** The locator. */
    protected static Locator locator;

    /* (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        // Runs before createLocator, so locator creation can read the loaded properties.
        super.onCreate();
        
        this.loadProperties();
        this.createLocator();
    }

    /**
     * Load properties.
     */
    public abstract void loadProperties();
    

    /**
     * Creates the locator.
     */
    public abstract void createLocator();

    /**
     * Gets the locator.
     *
     * @return the locator
     */
    public Locator getLocator() {
        // Static field shared by every caller; it stays null until a subclass assigns it.
        return locator;
    }
    
    /* (non-Javadoc)
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
