package MelreDex;

import java.io.Serializable;

/**
 * Base of the license data of a product: the machine it is meant for and the product name.
 */
public class MelreDexData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String machineUUID;
	public String productName;

	public MelreDexData(String machineUUID) {
		this.machineUUID = machineUUID;
	}

	public MelreDexData(MelreDexData data) {
		this.machineUUID = data.machineUUID;
		this.productName = data.productName;
	}

	/**
	 * Compares the fields that both records hold (not null).
	 *
	 * @return {score, compared}: the number of equal fields and the number of fields compared
	 */
	public int[] compare(MelreDexData data) {
		int score = 0;
		int compared = 0;
		String[][] fields = { { machineUUID, data.machineUUID }, { productName, data.productName } };
		for (String[] field : fields) {
			if (field[0] != null && field[1] != null) {
				if (field[0].equals(field[1])) {
					score++;
				}
				compared++;
			}
		}
		return new int[] { score, compared };
	}
}
