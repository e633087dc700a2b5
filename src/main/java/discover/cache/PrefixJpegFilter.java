/*
 * Accepts regular files whose names start with prefix and end in ".jpg"; for example, with the
 * prefix "thumb_" it accepts thumb_a.jpg but rejects thumb_a.png.
 */
package discover.cache;

import java.io.File;
import java.io.FileFilter;

public final class PrefixJpegFilter
  implements FileFilter
{
  public String prefix;

  public boolean accept(File path)
  {
    boolean isFile = path.isFile();
    String filename = path.getName();
    boolean endsWith = filename.endsWith(".jpg");
    boolean startsWith = filename.startsWith(this.prefix);
    return isFile && endsWith && startsWith;
  }
}
