package app.download;

import g.g.c.c.a;

/**
 * An implementation of a.d that declares no members of its own.
 */
public class DownloadListenerAdapter implements a.d {
}
