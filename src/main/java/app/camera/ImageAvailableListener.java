/*
 * Takes images from an ImageReader for Camera2Wrapper and hands them, with its last capture
 * result, to imageSaver as YUV420P (kind 0) or to rawSaver as SENSOR_RAW (any other kind). An
 * image is acquired only when that saver is set and its counter is below interval - 1. It is
 * closed instead of passed on when the ISO limit check fails, and raw images also need the saver's
 * shouldProcess.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;

public final class ImageAvailableListener
implements ImageReader.OnImageAvailableListener
{
	public final int kind;
	public final Camera2Wrapper owner;

	public ImageAvailableListener(Camera2Wrapper wrapper, int kind)
	{
		super();
		this.kind = kind;
		this.owner = wrapper;
	}

	private void onRawImageAvailable(Image image)
	{
		if (image.getHeight() > 0
			&& image.getWidth() > 0)
		{
			if (!isExposureUnderTarget())
			{
				image.close();
				return;
			}
			owner.rawSaver.onFrame(image, PixelFormat2.SENSOR_RAW, owner.lastResult);
		}
	}

	// A frame is dropped only while a frame limit is set and the ISO has reached maxIso, the limit's
	// share of the sensitivity range's upper bound
	private boolean isExposureUnderTarget()
	{
		return !imageLimitEnabled()
			|| imageUnderExposed(owner.currentIso);
	}

	private boolean imageUnderExposed(int currentIso)
	{
		final CameraCapabilities cap = Camera2Wrapper.apiOverride.cameraInfo;
		if (cap == null)
		{
			return true;
		}
		if (cap.maxIso != null
			&& currentIso >= cap.maxIso)
		{
			// For example, with maxIso 800 an ISO of 800 or more drops the frame. A missing
			// capability or a null bound keeps it.
			return false;
		}
		return true;
	}

	private boolean imageLimitEnabled()
	{
		// sensitivityThreshold starts at 70, so the ISO check is on unless it is set to 0 or
		// below.
		return Camera2Wrapper.sensitivityThreshold > 0;
	}

	@Override
	public final void onImageAvailable(ImageReader reader)
	{
		switch (kind)
		{
		case 0:
			final FrameCallback imageSaver = owner.imageSaver;
			if (imageSaver != null)
			{
				// For example, with interval 3, counters 0 and 1 take a frame and 2 or more skip
				// it.
				if (imageSaver.counter < imageSaver.interval - 1)
				{
					try
					{
						// acquireLatestImage throws IllegalStateException when the reader's image
						// limit is reached. The frame is then skipped.
						final Image image = reader.acquireLatestImage();
						if (image != null)
						{
							if (image.getHeight() > 0 && image.getWidth() > 0)
							{
								if (!isExposureUnderTarget())
								{
									image.close();
									return;
								}
								owner.imageSaver.onFrame(image, PixelFormat2.YUV420P, owner.lastResult);
							}
							else
							{
								image.close();
							}
						}
					}
					catch (IllegalStateException ignored)
					{
					}
				}
			}
			break;
		default:
			final FrameCallback rawSaver = owner.rawSaver;
			if (rawSaver != null)
			{
				if (rawSaver.counter < rawSaver.interval - 1)
				{
					try
					{
						final Image image = reader.acquireLatestImage();
						if (image != null)
						{
							// A raw frame the saver does not want is closed at once, so it does
							// not stay held.
							if (owner.rawSaver.shouldProcess())
							{
								onRawImageAvailable(image);
							}
							else
							{
								image.close();
							}
						}
					}
					catch (IllegalStateException ignored)
					{
					}
				}
			}
			break;
		}
	}
}
