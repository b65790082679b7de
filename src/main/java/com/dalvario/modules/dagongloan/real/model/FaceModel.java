/*
 * Nested holders for the face data: a uuid plus ID card and liveness image strings. Both nested
 * objects start non-null, so callers can set their fields directly without creating them first.
 */
package com.dalvario.modules.dagongloan.real.model;

/**
 * The face_data sent with upload_face_data.
 */
public class FaceModel {

	public String uuid;
	public IdCardInformation idCardInformation = new IdCardInformation();
	public LiveInformation liveInformation = new LiveInformation();

	public static class IdCardInformation {
		public String idCardPositive;
		public String portraitImg;
		public String idCardImg;
	}

	public static class LiveInformation {
		public String delta;
		public String image_best;
		public String image_env;
	}
}
