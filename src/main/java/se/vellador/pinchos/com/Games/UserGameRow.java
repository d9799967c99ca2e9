/*
 * Serializable player game record, returned by the service and passed through dialog arguments.
 */
package se.vellador.pinchos.com.Games;

import java.io.Serializable;

public class UserGameRow implements Serializable
{
	public String id;
	public String username;
	public int hiscore;
	public int count;
	public int position;
}
