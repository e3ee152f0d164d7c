/*
 * Keeps the low 24 bits of flags, packing locked into bit 27 and hidden into bit 26; bits 24, 25
 * and above 27 are dropped.
 */
package unnamed;

public final class TimedFlags
{
	public long time;
	public int flags;
	
	public TimedFlags( boolean isHidden, long time_, int flags, boolean isLocked )
	{
		this.time = time_;
		this.flags = flags & 0x00FFFFFF | ( (isLocked ? 1 : 0) << 27 ) | ( (isHidden ? 1 : 0) << 26 );
	}
	
	public final boolean isHidden()
	{
		if( ( flags & ( 1 << 26 ) ) != 0 )
			return true;
		else
			return false;
	}
	
	public final boolean isLocked()
	{
		if( ( flags & ( 1 << 27 ) ) != 0 )
			return true;
		else
			return false;
	}
}
