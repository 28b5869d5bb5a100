package org.libpag;

/**
 * Stand-in for libpag (com.tencent.tav:libpag, a native renderer that can't run on the JVM): a plain
 * stand-in that decodes and draws nothing. Files load as empty compositions of no size and no frames.
 */
public class PAGLayer {
}
