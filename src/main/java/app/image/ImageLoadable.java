package app.image;

/** Told when an image load for its view has finished and the image is shown. */
public interface ImageLoadable {
    void hideProgress();
}
