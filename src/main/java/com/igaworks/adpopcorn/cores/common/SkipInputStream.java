/*
 * Input stream wrapper whose skip keeps going until the full count is skipped or the stream ends;
 * downloaded bitmaps are decoded through it.
 */
package com.igaworks.adpopcorn.cores.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipInputStream extends FilterInputStream {
	public SkipInputStream(InputStream in) {
		super(in);
	}
	
	@Override
	public long skip(long n) throws IOException {
		long skipped = 0L;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			// A zero from the inner skip is ambiguous, so one byte is read: -1 means the stream
			// has ended, otherwise that byte counts as skipped.
			if (step == 0L)
				if (read() < 0)
					break;
				else
					step = 1;
			
			skipped += step;
		}
		return skipped;
	}
}
