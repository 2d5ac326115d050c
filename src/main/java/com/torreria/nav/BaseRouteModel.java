package com.torreria.nav;

import com.google.gson.annotations.SerializedName;
import com.torreria.json.JSONResponse;
import com.torreria.net.requestor.WebserviceEntity;

import java.util.List;

/**
 * Base class wrapper for information models that contain information about a route.
 */
@SuppressWarnings("unused")
abstract class BaseRouteModel extends JSONResponse implements WebserviceEntity {
    //------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------

    @SerializedName("start")
    private RouteWaypoint mStartPoint;

    /**
     * Filled from the "end" key; Gson leaves the field null when the key is absent, as with
     * "start".
     */
    @SerializedName("end")
    private RouteWaypoint mEndPoint;

    /**
     * Null, not an empty list, when the response has no "unknownWaypoints" key.
     */
    @SerializedName("unknownWaypoints")
    private List<RouteWaypoint> mUnknownPoints;

    //------------------------------------------------------------------------------------------
    // WebServiceEntity implementation
    //------------------------------------------------------------------------------------------

    @Override
    public Object getData () {
        // Delegates to the subclass, so the entity data is whatever the concrete model returns
        // from getThis rather than the abstract base type.
        return getThis();
    }

    //------------------------------------------------------------------------------------------
    // Internal
    //------------------------------------------------------------------------------------------

    /**
     * @return This object.
     */
    public abstract BaseRouteModel getThis ();

    //------------------------------------------------------------------------------------------
    // Public Interface
    //------------------------------------------------------------------------------------------

    /**
     * Getter for start point of a route.
     * @return The start point of a route or null if it isn't provided.
     */
    public RouteWaypoint getStartPoint () {
        return mStartPoint;
    }

    /**
     * Getter for end point of a route.
     * @return The end point of a route or null if it isn't provided.
     */
    public RouteWaypoint getEndPoint () {
        return mEndPoint;
    }

    /**
     * Getter for list of unknown points.
     * @return A list of unknown points or null if it isn't provided.
     */
    public List<RouteWaypoint> getUnknownPoints () {
        // Returns the field itself, so callers share the list that was deserialized.
        return mUnknownPoints;
    }
}
