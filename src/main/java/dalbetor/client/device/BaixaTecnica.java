package dalbetor.client.device;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds a device's serial number, model, software version and firmware version.
 */
public class BaixaTecnica implements Serializable {


    private final String numeroSerie;
    private final String modelo;
    private final String versaoSoftware;
    private final String versaoFirmware;

    public BaixaTecnica(String numeroSerie, String modelo, String versaoSoftware, String versaoFirmware) {
        this.numeroSerie = numeroSerie;
        this.modelo = modelo;
        this.versaoSoftware = versaoSoftware;
        this.versaoFirmware = versaoFirmware;
    }

    /**
     * All four fields must be equal. A null field in this object or in o makes the comparison
     * throw a NullPointerException. hashCode hashes the same four fields, so equal objects hash
     * alike.
     */
    @Override
    public boolean equals(final Object o) {

        if (!(o instanceof BaixaTecnica)) {
            return false;
        }

        // The cast is safe here because the instanceof check above has already returned false for
        // any other type.
        if ((((BaixaTecnica) o).modelo.equals(modelo)) && // modelo
                (((BaixaTecnica) o).numeroSerie.equals(numeroSerie)) && // numero de serie
                (((BaixaTecnica) o).versaoSoftware.equals(versaoSoftware)) && // versao do software
                (((BaixaTecnica) o).versaoFirmware.equals(versaoFirmware))) { // versao do firmware
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(numeroSerie, modelo, versaoSoftware, versaoFirmware);
    }

}
