package app.metrics;

import app.util.FileNames;

import java.util.Arrays;

public final class LookupException extends RuntimeException {
    /**
     * The message names the missing parent, the names searched for and the names actually seen.
     */
    public LookupException(String parentNotFound, String[] tagNames, String[] seen) {
        super(FileNames.concat(new StringBuilder("Could not find '").append(parentNotFound).append("'. Looked for: ")
                .append(Arrays.toString(tagNames)).append(", but only found: "), Arrays.toString(seen), "."));
    }
}
