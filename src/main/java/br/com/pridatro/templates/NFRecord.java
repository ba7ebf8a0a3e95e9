/*
 * Wraps raw record bytes: fixed offsets hold position, quality and G, while minutia, core, delta
 * and double-core items come through native calls.
 */
package br.com.pridatro.templates;

import br.com.pridatro.fingers.Position;

import java.lang.reflect.Array;

public class NFRecord {
	
	 private byte[] data;

	public NFRecord(byte[] data) {
		super();
		// The array is stored as passed, not copied, so later changes by the caller show up here.
		this.data = data;
	}
	
    public byte[] save()
    {
        return data.clone();
    }
    
    public int getG(){
    	 int index = 18;
    	 // The byte is read as unsigned, so 0xFF gives 255; -1 only means the array is too short.
    	 return index< data.length? data[index] & 0xFF: -1;
    }
    
    public int getQuality(){
   	 int index = 17;
   	 return index< data.length? data[index] & 0xFF: -1;
   }

    public Minutia[] getMinutias()
    {
        return (Minutia[]) getItemArray(Minutia.class, T_MINUTIA);
    }

    public Core[] getCores()
    {
        return (Core[]) getItemArray(Core.class, T_CORE);
    }

    public Delta[] getDeltas()
    {
        return (Delta[]) getItemArray(Delta.class, T_DELTA);
    }

    public DoubleCore[] getDoubleCores()
    {
        return (DoubleCore[]) getItemArray(DoubleCore.class, T_DOUBLECORE);
    }

    private Object[] getItemArray(Class clazz, int itemType)
    {
        int itemCount = innerGetItemCount(itemType);

        // Array.newInstance builds a real Minutia[] (or Core[], etc.), so the caller's cast
        // succeeds; a count of 0 returns an empty array without calling innerFillItems.
        Object[] result = (Object[]) Array.newInstance(clazz, itemCount);
        if (itemCount != 0)
        {
            try
            {
                for (int i = 0; i < itemCount; i++)
                {
                    // Any exception while creating instances is swallowed, so slots may still be
                    // null when innerFillItems runs.
                    result[i] = clazz.newInstance();
                }
            }
            catch (Exception e)
            {
            }
            innerFillItems(itemType, result);
        }

        return result;
    }

    public void setPosition(Position value)
    {
        if (data != null && data.length > 15)
        {
             // Only the low 8 bits of eval() are kept; null or short data leaves the record
             // unchanged.
             data[15] = (byte) (value.eval());
        }
    }

    public Position getPosition()
    {
        if (data != null && data.length > 15)
        {
            return Position.valueOf(data[15]);
        }
        else
        {
            return Position.nfpUnknown;
        }
    }


	private final int T_MINUTIA = 0;

    private final int T_CORE = 1;

    private final int T_DELTA = 2;

    private final int T_DOUBLECORE = 3;

    
    private native int  innerGetItemCount(int itemType);
    private native void  innerFillItems(int itemType, Object[] items);

}
