package entity;

/** An image file named in the TempEntry table, to be deleted once no payoff uses it. */
public final class ImageFileRef {
    public final String imagePath;

    public ImageFileRef(String imagePath) {
        this.imagePath = imagePath;
    }
}
