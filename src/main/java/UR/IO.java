/*
 * Fixed tables of I/O channel names, split into digital and analog inputs and outputs. Each
 * digital table holds 16 names: eight digital_ entries followed by eight config_ entries.
 */
package UR;

public class IO {
    public static String[] digitalInputs = new String[]{"digital_in[0]","digital_in[1]","digital_in[2]","digital_in[3]","digital_in[4]","digital_in[5]",
            "digital_in[6]","digital_in[7]","config_in[0]","config_in[1]","config_in[2]","config_in[3]","config_in[4]","config_in[5]","config_in[6]",
            "config_in[7]"
    };

    public static String[] analogInputs = new String[]{"analog_in[0]","analog_in[1]","analog_in[2]","analog_in[3]"};

    public static String[] digitalOutputs = new String[]{"digital_out[0]","digital_out[1]","digital_out[2]","digital_out[3]","digital_out[4]","digital_out[5]",
            "digital_out[6]","digital_out[7]","config_out[0]","config_out[1]","config_out[2]","config_out[3]","config_out[4]","config_out[5]","config_out[6]",
            "config_out[7]"
    };

    /**
     * Holds two analog output names, against four analog input names, so valid indexes here are 0
     * and 1.
     */
    public static String[] analogOutputs = new String[]{"analog_out[0]","analog_out[1]"};
}
