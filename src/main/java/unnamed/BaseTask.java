/*
 * A job run over the Connection: it builds and sends its request, takes the packets that come
 * back, reacts to the user's actions and tells when it is done or has given up. The two options
 * are the subclass's (RequestTask gives false, true); nothing reads them yet.
 */
package unnamed;

public abstract class BaseTask
{
	protected final boolean option1, option2;
	
	/**
	 * The Connection the task runs on, set before buildRequest.
	 */
	protected Connection connection;
	
	protected BaseTask( boolean option1_, boolean option2_ )
	{
		option1 = option1_;
		option2 = option2_;
	}
	
	public abstract void buildRequest();
	
	/**
	 * True when the packet is taken and no other task is to get it.
	 */
	public abstract boolean handleResponse( Packet packet );
	
	public abstract void handleAction( int action );
	
	public abstract boolean isDone();
	
	public abstract boolean isTimedOut();
}
