/*
 * Sends analytics hits through one shared, statically held AppMeasurement object, with one public
 * method per kind of screen or user action. getInstance must run first: it builds the tracker and
 * configures the measurement object once. Each track method then follows the same order: clear the
 * variables left by the previous hit, fill the vehicle variables when a vehicle is given, assign
 * that screen's page, channel and extra variables, stamp the app version into eVar23, and call
 * track() to send. Every assignment is echoed through AppLog under one tag, so the values sent can
 * be read back from the log.
 */
package com.bravatec.framework.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bravatec.garage.vehicle.GarageResponseBean;
import com.omniture.AppMeasurement;

/**
 * Final class with a private constructor, so getInstance is the only way to obtain an instance.
 * The instance methods all write to the static appMeasurement, so they share one set of variables
 * between hits.
 */
public final class AnalyticsTracker
{
    /**
     * Tag passed to every AppLog and Log call here, so all analytics output can be filtered
     * together.
     */
    private String             logTag = "OMNITURE";

    // Singleton instance variable
    private static AnalyticsTracker instance  = null;

    /**
     * Static so that every tracker call reuses the object configured in getInstance; it is built
     * from the Application passed on the first call.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppMeasurement appMeasurement;

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private AnalyticsTracker()
    {

    }

    /**
     * Gets the singleton instance, creating and configuring the measurement object on first use.
     * @param context application used by the measurement object
     * @return the tracker instance
     */
    public static AnalyticsTracker getInstance(Application context)
    {
        // Only the first call does any work; later calls skip the whole block and ignore their
        // context argument.
        if (instance == null)
        {
            instance = new AnalyticsTracker();
            // appMeasurement is created only together with the first instance, so it is non-null
            // whenever an instance exists, and the track methods rely on that.
            if (appMeasurement == null)
            {
                appMeasurement = new AppMeasurement(context);
                // Account, namespace, data-centre, currency, SSL and server settings are set once
                // here; no track method changes them, so they apply to every later hit.
                appMeasurement.account = "YOUR_REPORT_SUITE_ID";
                // Starts empty; each track method sets its own pageName before sending.
                appMeasurement.pageName = "";
                appMeasurement.visitorNamespace = "";
                appMeasurement.dc = "122";
                appMeasurement.currencyCode = "USD";
                appMeasurement.ssl = true;
                appMeasurement.trackingServer = "analytics.example";
                // Sends one hit right at set-up, carrying the defaults above and an empty page
                // name, before any screen-specific method runs.
                appMeasurement.track();
            }
        }
        // Every caller gets this same object, so all track calls go through the one shared
        // appMeasurement.
        return instance;
    }

    /**
     * Method to get application version name
     *
     * @param context android context
     */
    private static String getAppVersion( Context context )
    {
        // The empty default never reaches the caller: the try branch replaces it with versionName
        // and the catch branch with a fixed message.
        String app_ver = "";
        try
        {
            // Looks up the app's own package name with flags 0, which returns only the basic
            // PackageInfo fields, versionName among them.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            // If the manifest sets no versionName this is null, and the caller's concatenation
            // then yields "v null".
            app_ver = pinfo.versionName;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
            // When the package lookup fails, the hit still gets a readable version value instead
            // of an empty one.
            app_ver = "No Version Found";
        }
        return app_ver;
    }

    /**
     * Method to set Vehicle Related Values for Omniture
     *
     * @param vehicleBean Full Vehicle Details
     */
    private void setVehicleDetails(GarageResponseBean vehicleBean)
    {
        // Joins year, make, model, submodel and engine with colons. For example "2015", "Make",
        // "Model", "Sub", "Engine" give "2015:Make:Model:Sub:Engine". A null getter shows up as
        // the text "null" in that position.
        String appMeasurementDetails = vehicleBean.getYearName() + ":" + vehicleBean.getMakeName() + ":" + vehicleBean.getModelName() + ":" + vehicleBean.getSubmodelName() + ":" + vehicleBean.getEngineName();
        AppLog.logError( logTag, "appMeasurementDetails==value==" + appMeasurementDetails );
        // The combined string goes to both prop4 and eVar11; prop11, prop12, prop13, prop25 and
        // prop26 each get a single part.
        appMeasurement.prop4 = appMeasurementDetails;
        AppLog.logError( logTag, "amAppMeasurement.prop4" + appMeasurement.prop4 );
        appMeasurement.prop11 = vehicleBean.getYearName();
        AppLog.logError( logTag, "mAppMeasurement.prop11 year" + appMeasurement.prop11 );
        appMeasurement.prop12 = vehicleBean.getMakeName();
        AppLog.logError( logTag, "mAppMeasurement.prop12 make" + appMeasurement.prop12 );
        appMeasurement.prop13 = vehicleBean.getModelName();
        AppLog.logError( logTag, "mAppMeasurement.prop13 module" + appMeasurement.prop13 );
        appMeasurement.prop25 = vehicleBean.getSubmodelName();
        AppLog.logError( logTag, "mAppMeasurement.prop25 submodule" + appMeasurement.prop25 );
        appMeasurement.prop26 = vehicleBean.getEngineName();
        AppLog.logError( logTag, "mAppMeasurement.prop26 engine" + appMeasurement.prop26 );
        appMeasurement.eVar11 = appMeasurementDetails;
        AppLog.logError( logTag, "mAppMeasurement.eVar11 value" + appMeasurement.eVar11 );
        // prop19 and eVar38 are fixed at "Yes" whenever a vehicle is supplied and stay cleared
        // when none is.
        appMeasurement.prop19 = "Yes";
        AppLog.logError( logTag, "mAppMeasurement.prop19 " + appMeasurement.prop19 );
        appMeasurement.eVar38 = "Yes";
        AppLog.logError( logTag, "mAppMeasurement.eVar38 " + appMeasurement.eVar38 );
    }

    /**
     * Sends a type-ahead search hit. It takes no vehicle and sets no pageName or channel, only the
     * search variables and the version.
     */
    public final void trackSearch( Context context, String prop1Value, String eVar68Value )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "TrackSearch" );
        appMeasurement.prop1 = prop1Value;
        AppLog.logError( logTag, "mAppMeasurement.prop1" + appMeasurement.prop1 );
        // The same search value is sent as both prop1 and eVar1.
        appMeasurement.eVar1 = prop1Value;
        AppLog.logError( logTag, "mAppMeasurement.eVar1" + appMeasurement.eVar1 );
        // eVar68Value must be non-null, since toUpperCase is called on it. The conversion uses the
        // default locale, so for example "abc" becomes "ABC".
        appMeasurement.eVar68 = eVar68Value.toUpperCase();
        AppLog.logError( logTag, "mAppMeasurement.eVar68" + appMeasurement.eVar68 );
        // Fixed label marking the search as type-ahead; callers cannot change it.
        appMeasurement.eVar40 = "Type Ahead Search";
        AppLog.logError( logTag, "mAppMeasurement.eVar40" + appMeasurement.eVar40 );
        // Prefixes the version with "v ", so versionName "2.3.1" is sent as "v 2.3.1".
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        // The hit is sent only here, so every variable must be assigned above this call.
        appMeasurement.track();
    }

    /**
     * Plain page-view hit: optional vehicle variables plus pageName, channel and prop3. The other
     * page methods add variables on top of this same sequence.
     */
    public final void trackPage( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(4)" );
        // A null bean skips the vehicle variables instead of failing, so screens without a
        // selected vehicle can still be tracked.
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        // Replaces the empty pageName set in getInstance; since clearVars runs first, this value
        // is the page name sent with the hit.
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Same sequence as trackPage with eVar10 set as well; the vehicle bean comes before eVar10 in
     * the argument list.
     */
    public final void trackPageWithEvar10( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String eVar10 )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(4)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar10 = eVar10;
        AppLog.logError( logTag, "mAppMeasurement.eVar10 " + appMeasurement.eVar10 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Page hit that also carries an events string and prop43, both passed through unchanged.
     */
    public final void trackAddressPage( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String events, String prop43Value )
    {
        // Clear any previous values
        appMeasurement.clearVars();

        AppLog.logError( logTag, "appMeasurementDetailsAddAddress" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events" + appMeasurement.events );
        appMeasurement.prop43 = prop43Value;
        AppLog.logError( logTag, "mAppMeasurement.prop43" + appMeasurement.prop43 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Cart page hit carrying the products and events strings, passed through unchanged, together
     * with eVar37.
     */
    public final void trackAddToCartPage( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String products, String events, String eVar37 )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetailsACart" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;

        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.products = products;
        AppLog.logError( logTag, "mAppMeasurement.product" + appMeasurement.products );
        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events" + appMeasurement.events );
        appMeasurement.eVar37 = eVar37;
        AppLog.logError( logTag, "mAppMeasurement.eVar37" + appMeasurement.eVar37 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Product page hit; it sets the same fields as trackAddToCartPage plus eVar69, and assigns
     * products last, which makes no difference because nothing is sent until track().
     */
    public final void trackProductPage( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String products, String events, String eVar37, String eVar69 )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(Productdetails" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events=" + appMeasurement.events );
        appMeasurement.eVar37 = eVar37;
        AppLog.logError( logTag, "mAppMeasurement.eVar37" + appMeasurement.eVar37 );
        appMeasurement.eVar69 = eVar69;
        AppLog.logError( logTag, "mAppMeasurement.eVar69" + appMeasurement.eVar69 );
        appMeasurement.products = products;
        AppLog.logError( logTag, "mAppMeasurement.products" + appMeasurement.products );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Order confirmation hit, the largest set of variables here. Some inputs are written to two
     * fields, so a change to one argument affects both of its targets.
     */
    public final void trackOrderConfirmation( Context context, String pageNameValue, String channelname, String prop3, GarageResponseBean vehicleBean, String prop42, String products, String events, String eVar49, String purchaseId, String eVar16, String eVar17, String eVar19, String eVar70, String state )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(OrderConfirmation" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageNameValue;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channelname;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.prop42 = prop42;
        AppLog.logError( logTag, "mAppMeasurement.prop42" + appMeasurement.prop42 );
        appMeasurement.products = products;
        AppLog.logError( logTag, "mAppMeasurement.products" + appMeasurement.products );
        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events" + appMeasurement.events );
        appMeasurement.eVar49 = eVar49;
        AppLog.logError( logTag, "mAppMeasurement.eVar49" + appMeasurement.eVar49 );
        // purchaseId is written to purchaseID here and again to eVar24 below, so both carry the
        // same order identifier.
        appMeasurement.purchaseID = purchaseId;
        AppLog.logError( logTag, "mAppMeasurement.purchaseID" + appMeasurement.purchaseID );
        appMeasurement.eVar16 = eVar16;
        AppLog.logError( logTag, "mAppMeasurement.eVar16" + appMeasurement.eVar16 );
        appMeasurement.eVar17 = eVar17;
        AppLog.logError( logTag, "mAppMeasurement.eVar17" + appMeasurement.eVar17 );
        appMeasurement.eVar19 = eVar19;
        AppLog.logError( logTag, "mAppMeasurement.eVar19" + appMeasurement.eVar19 );
        appMeasurement.eVar24 = purchaseId;
        AppLog.logError( logTag, "mAppMeasurement.eVar24" + appMeasurement.eVar24 );
        appMeasurement.state = state;
        AppLog.logError( logTag, "mAppMeasurement.state" + appMeasurement.state );
        // zip receives the value passed as eVar19, so eVar19 and zip are always equal in this hit.
        appMeasurement.zip = eVar19;
        AppLog.logError( logTag, "mAppMeasurement.zip" + appMeasurement.zip );
        appMeasurement.eVar70 = eVar70;
        AppLog.logError( logTag, "mAppMeasurement.eVar70" + appMeasurement.eVar70 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Page hit with eVar2; the bean is the last parameter here, unlike trackPageWithEvar10, so
     * callers must follow each signature's own order.
     */
    public final void trackPageWithEvar2( Context context, String pageName, String channel, String prop3Value, String eVar2, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(4)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.eVar2 = eVar2;
        AppLog.logError( logTag, "mAppMeasurement.eVar2 " + appMeasurement.eVar2 );
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Same as trackPageWithEvar2 with eVar29 added; both are assigned before the page fields,
     * which does not change the hit because all are sent together.
     */
    public final void trackPageWithCategory( Context context, String pageName, String channel, String prop3Value, String eVar2, String eVar29, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(4)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.eVar2 = eVar2;
        AppLog.logError( logTag, "mAppMeasurement.eVar2 " + appMeasurement.eVar2 );
        appMeasurement.eVar29 = eVar29;
        AppLog.logError( logTag, "mAppMeasurement.eVar29 " + appMeasurement.eVar29 );
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Add-to-cart action hit with eVar37, products and eVar49, and eVar12 only when it has
     * content; it sets no events.
     */
    public final void trackAddToCart( Context context, String pageName, String channel, String prop3Value, String eVar37Value, String product, String eVar12, String eVar49, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetailsForAddToCart" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar37 = eVar37Value;
        AppLog.logError( logTag, "mAppMeasurement.eVar37 " + appMeasurement.eVar37 );
        appMeasurement.products = product;
        AppLog.logError( logTag, "mAppMeasurement.products " + appMeasurement.products );
        // eVar12 is assigned only for a non-null, non-empty value; equalsIgnoreCase("") is true
        // only for the empty string, so null or "" leave eVar12 as cleared and it is left out of
        // the hit.
        if( eVar12 != null && !eVar12.equalsIgnoreCase( "" ) )
        {
            appMeasurement.eVar12 = eVar12;
            AppLog.logError( logTag, "mAppMeasurement.eVar12 " + appMeasurement.eVar12 );
        }
        appMeasurement.eVar49 = eVar49;
        AppLog.logError( logTag, "mAppMeasurement.eVar49 " + appMeasurement.eVar49 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Favorite-product hit; unlike trackAddOrDeleteFavorite it takes an events string and sets no
     * eVar37.
     */
    public final void trackFavoriteProduct( Context context, String pageName, String channel, String prop3Value, String eventsValue, String eVar75value, String product, String eVar12, String eVar49, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        Log.e( logTag, "appMeasurementDetailsForFavoriteProduct" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );

        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );

        // events is assigned only when non-empty, using the same rule as eVar12, so a null or ""
        // events value leaves the hit with no events.
        if( eventsValue != null && !eventsValue.equalsIgnoreCase( "" ) )
        {
            appMeasurement.events = eventsValue;
            AppLog.logError( logTag, "mAppMeasurement.events " + appMeasurement.events );
        }

        // eVar75, products and eVar49 are assigned whatever their value, null included, unlike
        // events and eVar12.
        appMeasurement.eVar75 = eVar75value;
        AppLog.logError( logTag, "mAppMeasurement.eVar75 " + appMeasurement.eVar75 );
        appMeasurement.products = product;
        AppLog.logError( logTag, "mAppMeasurement.products " + appMeasurement.products );

        if( eVar12 != null && !eVar12.equalsIgnoreCase( "" ) )
        {
            appMeasurement.eVar12 = eVar12;
            AppLog.logError( logTag, "mAppMeasurement.eVar12 " + appMeasurement.eVar12 );
        }
        appMeasurement.eVar49 = eVar49;
        AppLog.logError( logTag, "mAppMeasurement.eVar49 " + appMeasurement.eVar49 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Page hit with prop43 added to the base page variables.
     */
    public final void trackPageWithProp43( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String prop43value )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(5)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.prop43 = prop43value;
        AppLog.logError( logTag, "mAppMeasurement.prop43" + appMeasurement.prop43 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Same as trackPageWithProp43 with prop46 added after prop43.
     */
    public final void trackPageWithProp46( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String prop43value, String prop46value )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(5)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.prop43 = prop43value;
        AppLog.logError( logTag, "mAppMeasurement.prop43" + appMeasurement.prop43 );
        appMeasurement.prop46 = prop46value;
        AppLog.logError( logTag, "mAppMeasurement.prop46" + appMeasurement.prop46 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Checkout page hit carrying prop42, products, events and eVar49, passed through unchanged.
     */
    public final void trackCheckoutPage( Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String prop42Value, String product, String events, String eVar49 )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(8)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.prop42 = prop42Value;
        AppLog.logError( logTag, "mAppMeasurement.prop42" + appMeasurement.prop42 );
        appMeasurement.products = product;
        AppLog.logError( logTag, "mAppMeasurement.products" + appMeasurement.products );
        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events" + appMeasurement.events );
        appMeasurement.eVar49 = eVar49;
        AppLog.logError( logTag, "mAppMeasurement.eVar49" + appMeasurement.eVar49 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Favorite add or remove hit carrying eVar37 and eVar75 but no events; the same method serves
     * both actions, so the caller's values have to tell them apart.
     */
    public final void trackAddOrDeleteFavorite( Context context, String pageName, String channel, String prop3Value, String eVar37Value, String evar75value, String product, String eVar12, String eVar49, GarageResponseBean vehicleBean )
    {
        // Clear any previous values
        appMeasurement.clearVars();
        Log.e( logTag, "appMeasurementDetailsForAddOrDeleteFromFavorite" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar37 = eVar37Value;
        AppLog.logError( logTag, "mAppMeasurement.eVar37 " + appMeasurement.eVar37 );
        appMeasurement.eVar75 = evar75value;
        AppLog.logError( logTag, "mAppMeasurement.eVar75= " + appMeasurement.eVar75 );
        appMeasurement.products = product;
        AppLog.logError( logTag, "mAppMeasurement.products " + appMeasurement.products );
        // Same non-empty rule as in trackAddToCart: eVar12 is sent only when the caller has a
        // value for it.
        if( eVar12 != null && !eVar12.equalsIgnoreCase( "" ) )
        {
            appMeasurement.eVar12 = eVar12;
            AppLog.logError( logTag, "mAppMeasurement.eVar12 " + appMeasurement.eVar12 );
        }
        appMeasurement.eVar49 = eVar49;
        AppLog.logError( logTag, "mAppMeasurement.eVar49 " + appMeasurement.eVar49 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }
    /**
     * Product details hit with eVar29, events, eVar2 and eVar71; it sets no products, unlike
     * trackProductPage.
     */
    public final void trackProductDetails(Context context, String pageName, String channel, String prop3Value, GarageResponseBean vehicleBean, String eVar29, String events, String eVar2, String eVar71)
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(Productdetails" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );
        appMeasurement.eVar29 = eVar29;
        AppLog.logError( logTag, "mAppMeasurement.eVar29(catagory)" + appMeasurement.eVar29 );

        appMeasurement.events = events;
        AppLog.logError( logTag, "mAppMeasurement.events" + appMeasurement.events );
        appMeasurement.eVar2 = eVar2;
        AppLog.logError( logTag, "mAppMeasurement.eVar2" + appMeasurement.eVar2 );
        appMeasurement.eVar71 = eVar71;
        AppLog.logError( logTag, "mAppMeasurement.eVar71(scene7)" + appMeasurement.eVar71 );
        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        appMeasurement.track();
    }

    /**
     * Search results hit; it sets prop1, prop2 and the search eVars along with the page variables,
     * and the vehicle bean comes last in the argument list.
     */
    public final void trackSearchDetails(Context context, String pageName, String channel, String prop3Value, String eVar2, String prop1, String prop2, String eVar51, String eVar53, GarageResponseBean vehicleBean)
    {
        // Clear any previous values
        appMeasurement.clearVars();
        AppLog.logError( logTag, "appMeasurementDetails(4)" );
        if( vehicleBean != null )
        {
            setVehicleDetails(vehicleBean);
        }
        appMeasurement.prop1 = prop1;
        AppLog.logError( logTag, "mAppMeasurement.prop1 "+appMeasurement.prop1 );
        appMeasurement.prop2 = prop2;
        AppLog.logError( logTag, "mAppMeasurement.prop2 "+appMeasurement.prop2 );
        appMeasurement.eVar2 = eVar2;
        AppLog.logError( logTag, "mAppMeasurement.eVar2 "+appMeasurement.eVar2 );
        appMeasurement.eVar51 = eVar51;
        AppLog.logError( logTag, "mAppMeasurement.eVar51 "+appMeasurement.eVar51 );
        appMeasurement.eVar53 = eVar53;
        AppLog.logError( logTag, "mAppMeasurement.eVar53 "+appMeasurement.eVar53 );
        // eVar29 gets the prop1 argument, so prop1 and eVar29 are always equal in this hit and no
        // separate eVar29 parameter exists.
        appMeasurement.eVar29 = prop1;
        AppLog.logError( logTag, "mAppMeasurement.eVar29 "+appMeasurement.eVar29 );
        appMeasurement.pageName = pageName;
        AppLog.logError( logTag, "mAppMeasurement.pageName " + appMeasurement.pageName );
        appMeasurement.channel = channel;
        AppLog.logError( logTag, "mAppMeasurement.channel " + appMeasurement.channel );
        appMeasurement.prop3 = prop3Value;
        AppLog.logError( logTag, "mAppMeasurement.prop3 " + appMeasurement.prop3 );

        appMeasurement.eVar23 = "v " + getAppVersion( context );
        AppLog.logError( logTag, "mAppMeasurement.eVar23" + appMeasurement.eVar23 );
        // Sends the hit; the order of the assignments above does not matter, as long as all of
        // them come before this call.
        appMeasurement.track();
    }

}
