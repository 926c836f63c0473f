/*
 * A blocking byte pipe backed by an 8192-byte ring buffer: one thread feeds bytes with add while
 * another takes them with read. Every method except available is synchronized on the instance and
 * uses wait/notifyAll. start marks the oldest unread byte and size counts the stored bytes.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Ad@˗pXgŗ^͏
 */
public class ConsoleInput extends InputStream {
	
	/** obt@̒(byte) */
	private static final int BUFFER_SIZE = 8192;
	
	/** obt@ */
	private byte[] buffer = new byte[BUFFER_SIZE];
	
	/** f[^͈̔̊Jn */
	private int start = 0;
	
	/** f[^̓ */
	private int	size = 0;
    
	/**
	 * InputStream̃fB̎擾
	 * 
	 * @return 擾neB
	 */
	public synchronized int read() throws IOException {

		try {
			// Blocks until at least one byte is stored; read never returns -1, so this stream has
			// no end.
			while (size < 1) {
				wait();
			}

			byte result = buffer[start];
			start = (start + 1) % BUFFER_SIZE;
			size--;
			notifyAll();
	
			// Masking makes a stored 0xFF come back as 255 rather than -1.
			return result & 0xFF;
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * InputStream̃fB̎擾
	 * 
	 * @param dest 擾p̔z
	 * @param off zI[tZbg
	 * @param len 擾fB
	 * @return 擾ꂽneB
	 */
	public synchronized int read(byte dest[], int off, int len) throws IOException {

		try {
			while (size < 1) {
				wait();
			}
	
			int writable = size;
			
			// Returns whatever is stored, up to len; a len of 0 still waits for data and then
			// returns 0.
			if (writable < len) {
				len = writable;
			}
	
			// Copies in two parts across the wrap: with start=8190 and len=5, two bytes come from
			// the end, three from index 0, and start becomes 3.
			int endsize = BUFFER_SIZE - start;
			if (endsize < len) {
				System.arraycopy(buffer, start, dest, off, endsize);
				System.arraycopy(buffer, 0, dest, off + endsize, len - endsize);
			} else {
				System.arraycopy(buffer, start, dest, off, len);
			}
	
			start = (start + len) % BUFFER_SIZE;
			size -= len;
			notifyAll();
	
			return len;
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}
	
	/**
	 * 오așXgɒǉ
	 * 
	 * @param data ǉf[^
	 * @param offset ̊JnʒuIt
	 * @param count ǉf[^
	 */
	public synchronized void add(byte[] data, int offset, int count) {
		try {
			// Waits until the whole chunk fits, so it is stored in one step.
			while (BUFFER_SIZE - size < count) {
				wait();
			}

			// First free slot after the stored bytes, wrapping at the buffer end.
			int writeStart = (start + size) % BUFFER_SIZE;
			int writableSize = BUFFER_SIZE - writeStart;

			if (writableSize < count) {
				System.arraycopy(data, offset, buffer, writeStart, writableSize);
				System.arraycopy(data, offset + writableSize, 
								buffer, 0, count - writableSize);
			} else {
				System.arraycopy(data, offset, buffer, writeStart, count);
			}

			size += count;
			notifyAll();
		} catch (InterruptedException e) {
			// Threadg~֎~
		}
	}
	
	/**
	 * ȈвъΏۃf[^
	 * 
	 * @return f[^
	 */
	public int available() throws IOException {
		// Not synchronized; it reads size directly.
		return size;
	}


}
