/*
 * Gives map screens under Robolectric a map that draws nothing and only records what the app does
 * to it. When MapView.getMapAsync is called, it hands back at once a GoogleMap whose delegate is a
 * dynamic proxy; that proxy, and every interface-typed object it returns, appends each addMarker
 * argument to markers and answers other calls with fixed defaults. Further shadows store the
 * marker-click listener in markerTaps, keep each Marker's tag and append tagged markers to tagged,
 * and build icons and camera updates without the maps library. The lists and the listener are
 * static and outlive a test, so a test clears them before it starts.
 */
package com.lanvolix.kryten.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: Play services and the maps renderer are not on this machine, so these shadows hand
 * the app's map screens a map that records the markers put on it (zoom 5, no drawing).
 */
public final class MapsHost {
    /**
     * Every MarkerOptions passed to addMarker on any proxy delegate, in call order, across every
     * map built while these shadows are active.
     */
    public static final List<MarkerOptions> markers = new ArrayList<>();
    /** The markers the app tagged, and the map's marker-tap listener: a tap is onMarkerClick(marker). */
    public static final List<Marker> tagged = new ArrayList<>();
    /**
     * The last listener the app set on any GoogleMap; it is null until then, and a test fires it
     * to simulate a tap on a marker.
     */
    public static GoogleMap.OnMarkerClickListener markerTaps;

    private MapsHost() {}

    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so the app treats Play services as available and goes
            // on to build its map.
            return 0;
        }
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class Map extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // The callback runs before getMapAsync returns, and each call builds a new map with a
            // new proxy; markers from all of them land in the same static list.
            callback.onMapReady(new GoogleMap(delegate(IGoogleMapDelegate.class)));
        }
    }

    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class Icons {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            // The descriptor wraps the bitmap directly instead of going through the real factory;
            // the proxy map never reads it.
            return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
        }

        @Implementation
        protected static BitmapDescriptor fromResource(int id) {
            return new BitmapDescriptor(ObjectWrapper.wrap(id));
        }
    }

    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class Camera {
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            // The update wraps the bounds through reflection, and the padding is dropped; no proxy
            // method reads the update.
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(bounds)));
        }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(target)));
        }
    }

    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class Taps {
        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            // Only the listener is captured, so a test can call onMarkerClick itself.
            markerTaps = listener;
        }
    }

    /** A marker keeps its tag here (the recording delegate keeps nothing). */
    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class Tags {
        /**
         * The Marker this shadow belongs to, needed so that setTag can add the real object to
         * tagged.
         */
        @RealObject private Marker marker;
        private Object tag;

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
            // Every setTag call appends, so a marker tagged twice, or a camera whose marker is
            // rebuilt, shows up more than once; callers pick the last match.
            tagged.add(marker);
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }
    }

    /** A map's delegate (and the delegates it hands out) that does nothing but record markers. */
    @SuppressWarnings("unchecked")
    private static <T> T delegate(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> returns = method.getReturnType();
            // No value is returned here, so addMarker falls through and gets its result from the
            // return-type rules below.
            if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
            // Without these two lines, equals would reach the boolean rule and always return
            // false, and hashCode would reach the int rule and always return 0.
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            // Any method returning a CameraPosition gets the same fixed target at zoom 5.
            if (returns == CameraPosition.class) return CameraPosition.fromLatLngZoom(new LatLng(-41, 174), 5);
            if (returns == boolean.class) return false;
            if (returns == int.class || returns == float.class) return returns == int.class ? (Object) 0 : (Object) 0f;
            // An interface return, such as a sub-delegate, gets another recording proxy, so calls
            // chained through it work and any addMarker on it is recorded too; IBinder is excluded
            // and gets null.
            if (returns.isInterface() && returns != android.os.IBinder.class) return delegate(returns);
            return null;
        });
    }
}
