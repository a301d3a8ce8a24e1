/*
 * Finds a road route between two locations with the HERE routing SDK, formats its length, writes
 * it into the matching mosque entry of the JSON kept in PreferenceStore, and passes it to a
 * listener. execute2 hands the task to the shared TaskExecutor pool. run builds a two-waypoint
 * plan with the shared static route options, and the result arrives in the RouteManager listener.
 * A routing error or any exception while storing ends as "NA".
 */
package com.melsarix.toolkit.muslim.daily.truth.h;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.RouteManager;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.mosque.json.GoogleMapper;
import com.melsarix.toolkit.muslim.daily.truth.mosque.json.Results;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.List;
import java.util.Locale;

public class DistanceTask implements Runnable {

	/**
	 * Shared by every task and set once in the static block below to car travel on the shortest
	 * route.
	 */
	private static final RouteOptions routeOptions = new RouteOptions();
	private final Context context;
	private final Location from, to;
	private final Locale locale;
	private final String placeName;
	private DistanceCallback listener;
	private ProgressListener progressListener;

	static {

		routeOptions.setTransportMode(RouteOptions.TransportMode.CAR);
		routeOptions.setRouteType(RouteOptions.Type.SHORTEST);
	}

	public DistanceTask(Context context, Location from, Location to,
			String placeName) {
		this.context = context;
		this.from = from;
		this.to = to;
		this.placeName = placeName;
		locale = this.context.getResources().getConfiguration().locale;
	}

	/**
	 * Under 1000 gives whole metres; otherwise kilometres with three decimals in the device
	 * locale, e.g. 2345 becomes "2.345" in an English locale; both forms are prefixed with "~".
	 */
	private String formatDistance(int val) {
		if (val < 1000) {
			return "~" + context.getString(R.string.meters, val);
		} else {
			return "~"
					+ context.getString(R.string.kilometers, String.format(
							locale, "%.3f", (val) / 1000f));
		}
	}

	/**
	 * run then executes on a TaskExecutor pool thread instead of the caller's thread.
	 */
	public void execute2() {
		TaskExecutor.getInstance().getExecutor().execute(this);
	}

	public interface DistanceCallback {
		void onResult(String distance);
	}

	public interface ProgressListener {
		void onProgress(int percentage);
	}

	public void setListener(DistanceCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {

		final GeoCoordinate startGeoCoordinate = new GeoCoordinate(
				from.getLatitude(), from.getLongitude());
		final GeoCoordinate endGeoCoordinate = new GeoCoordinate(
				to.getLatitude(), to.getLongitude());

		// Initialize RouteManager
		RouteManager routeManager = new RouteManager();

		RoutePlan routePlan = new RoutePlan();
		routePlan.addWaypoint(startGeoCoordinate);
		routePlan.addWaypoint(endGeoCoordinate);

		routePlan.setRouteOptions(routeOptions);

		routeManager.calculateRoute(routePlan, new RouteManager.Listener() {

			@Override
			public void onCalculateRouteFinished(
					RouteManager.Error routingError,
					List<RouteResult> routeResult) {
				String distance = null;
				if (routingError == RouteManager.Error.NONE) {
					try {
						// Only the first route result's length is used.
						distance = formatDistance(routeResult
								.get(0).getRoute().getLength());
						// Every task reads, edits and rewrites the same saved string. The class
						// lock keeps two finishing tasks from both loading the old JSON, where the
						// later save would drop the other's distance.
						synchronized (DistanceTask.class) {
							String oldString = PreferenceStore
									.getSavedMosques();
							Gson gson = new GsonBuilder().serializeNulls()
									.create();
							GoogleMapper googleMapper = gson.fromJson(
									oldString, GoogleMapper.class);

							// Only the first entry whose name equals placeName gets the distance;
							// with no match the JSON is saved back unchanged.
							for (Results result : googleMapper.getResults()) {
								if (result.getName().equals(placeName)) {
									result.setDistance(distance);
									break;
								}
							}
							PreferenceStore.saveMosques(gson
									.toJson(googleMapper));
						}
					} catch (Exception ex) {
						// Any failure while parsing or saving replaces the already formatted
						// distance, so the listener gets "NA" even though a route was found.
						distance = "NA";
					}
				} else {
					distance = "NA";
				}
				// The listener is optional; without one the distance is still stored.
				if (listener != null) {
					listener.onResult(distance == null ? "NA" : distance);
				}
			}

			@Override
			public void onProgress(int percentage) {

				if (progressListener != null) {
					progressListener.onProgress(percentage);
				}
			}

		});
	}
}
