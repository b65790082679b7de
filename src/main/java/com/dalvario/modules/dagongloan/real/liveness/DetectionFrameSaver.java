/*
 * Writes every valid frame from a liveness Detector as a cropped-face JPEG into
 * LivenessPaths.rootDir/subPath, named subPath-0.jpg, subPath-1.jpg and so on. Each file is
 * appended to the caller's JSON "imgs" array.
 */
package com.dalvario.modules.dagongloan.real.liveness;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class DetectionFrameSaver {
	public boolean save(Detector detector, String subPath, JSONObject jsonObject) {
		List<DetectionFrame> frames = detector.getValidFrame();
		// With no valid frames, returns false and writes nothing. Any exception, such as a missing
		// "imgs" array, also returns false and leaves already-written files in place.
		if (frames.size() == 0) {
			return false;
		}
		try {
			String perPath = LivenessPaths.rootDir + "/" + subPath;
			File folder;
			folder = new File(perPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			for (int i = 0; i < frames.size(); i++) {
				File file = null;
				String fileName = subPath + "-" + i + ".jpg";
				file = new File(folder, fileName);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					byte[] bytes = frames.get(i).getCroppedFaceImageData();
					fileOutputStream.write(bytes);
					jsonObject.getJSONArray("imgs").put(file.getAbsoluteFile());
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
