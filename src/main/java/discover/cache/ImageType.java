/*
 * Image kinds; the order matters because ImageCache.fileName chooses file prefixes by ordinal.
 */
package discover.cache;

public enum ImageType
{
  Drawer, Thumbnail;

  private ImageType()
  {
  }

}
