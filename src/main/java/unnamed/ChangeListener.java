/*
 * Forwards state changes to a Selector: active selects the index in the Integer value, inactive
 * deselects.
 */
package unnamed;

final class ChangeListener extends BaseListener
{
	private final Selector target;
	
	ChangeListener( Selector target_ ){ target = target_; }
	
	@Override
	public final void onStateChanged( boolean active_, Object value_ )
	{
		if( active_ )
		{
			target.select( ((Integer)value_).intValue() );
			return;
		}
		
		if( !active_ )
			target.deselect();
	}
}
