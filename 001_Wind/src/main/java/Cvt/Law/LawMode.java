/*
 * Classifies a law as SIMPLIFIED when its id is 1, 6, 23, 41 or 42, otherwise ADVANCED.
 */
package Cvt.Law;

public enum LawMode
{
	ADVANCED,
	SIMPLIFIED;
	
	public static LawMode getLawMode(Law law)
	{
		int id = law.getID();
		switch (id)
		{
			case 1:
			case 6:
			case 23:
			case 41:
			case 42:
				return SIMPLIFIED;
			default:
				return ADVANCED;
		}
	}
}
