package generated.res.audio.tones;

import com.garvalix.karim.hatif.ayoub.R;

/**
 * The bundled tones, in the order of their titles in zeallist, which stays the last field.
 */
public class ToneResources 
{
	public static class Raw 
	{
		public static final int bell = R.raw.bell;
		public static final int chime = R.raw.chime;
		public static final int buzz = R.raw.buzz;
		public static final int zeallist = R.raw.zeallist;
	}
}
