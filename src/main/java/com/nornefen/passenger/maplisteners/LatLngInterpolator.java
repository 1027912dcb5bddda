package com.nornefen.passenger.maplisteners;

import com.google.android.gms.maps.model.LatLng;

/**
 * Returns the point at the given fraction of the way from a to b.
 */
public interface LatLngInterpolator {
	public LatLng interpolate(float fraction, LatLng a, LatLng b);

	/**
	 * Moves along the great circle between the points, so fraction 0 gives from and fraction 1
	 * gives to.
	 */
	public class Spherical implements LatLngInterpolator {
		/*
		 * Spherical linear interpolation between two coordinates
		 */
		@Override
		public LatLng interpolate(float fraction, LatLng from,
				LatLng to) {
			double fromLat = StrictMath.toRadians(from.latitude);
			double fromLng = StrictMath.toRadians(from.longitude);
			double toLat = StrictMath.toRadians(to.latitude);
			double toLng = StrictMath.toRadians(to.longitude);

			/*
			 * The cos and sin of the latitude and longitude
			 */
			double cosFromLat = StrictMath.cos(fromLat);
			double cosFromLng = StrictMath.cos(fromLng);
			double cosToLat = StrictMath.cos(toLat);
			double cosToLng = StrictMath.cos(toLng);

			double sinFromLat = StrictMath.sin(fromLat);
			double sinFromLng = StrictMath.sin(fromLng);
			double sinToLat = StrictMath.sin(toLat);
			double sinToLng = StrictMath.sin(toLng);

			/*
			 * Angle between the two coordinates
			 */
			double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
			double sinAngle = StrictMath.sin(angle);
			// When sin(angle) is near zero, as for identical or opposite points, the divisions
			// below would blow up, so the start point is returned instead.
			if (sinAngle < 1E-6)
				return from;
			// These are the slerp weights. For fraction 0.5 both equal sin(angle/2)/sin(angle).
			double a = StrictMath.sin((1 - fraction) * angle) / sinAngle;
			double b = StrictMath.sin(fraction * angle) / sinAngle;

			// Trying to calculate the new LatLng object which is in between
			// the from and to object given in the function
			double x = a * cosFromLat * cosFromLng + b * cosToLat * cosToLng;
			double y = a * cosFromLat * sinFromLng + b * cosToLat * sinToLng;
			double z = a * sinFromLat + b * sinToLat;

			/*
			 * Converting the above x,y and z to latitude and longitude
			 */
			double lat = StrictMath.atan2(z, StrictMath.sqrt(x * x + y * y));
			// atan2 keeps the longitude within -180..180 degrees after conversion.
			double lng = StrictMath.atan2(y, x);

			/*
			 * Returning the result by converting it to degrees
			 */
			return new LatLng(StrictMath.toDegrees(lat),
					StrictMath.toDegrees(lng));
		}

		/**
		 * Returns the central angle in radians, from 0 to pi, as the asin result scaled by 2.
		 */
		private double computeAngleBetween(double fromLat, double fromLng,
				double toLat, double toLng) {
			// Haversine's formula
			double dLat = fromLat - toLat, dLng = fromLng - toLng;

			return 2 * StrictMath.asin(StrictMath
					.sqrt(StrictMath.pow(StrictMath.sin(dLat / 2), 2)
							+ StrictMath.cos(fromLat) * StrictMath.cos(toLat)
							* StrictMath.pow(StrictMath.sin(dLng / 2), 2)));
		}
	}
}
