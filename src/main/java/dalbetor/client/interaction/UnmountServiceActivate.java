/*
 * Merges a configuration received in an activation with the copy already on disk, writes the
 * result through DalbeTorClientUtil.ConfigurationToFile and returns the configuration to use. With
 * no disk copy, layout 0 or an unknown layout, the received configuration is written and returned
 * as is. With layout 1 the received one is treated as partial. Each section it carries overwrites
 * the disk copy's, and the file is rewritten only when something changed.
 */
package dalbetor.client.interaction;

import lib.file.VBIFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoData;

class UnmountServiceActivate {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnmountServiceActivate.class);

    /**
     * Returns either the received io_cfg_data or the disk object, which layout 1 changes in place,
     * so callers must use the returned reference. Write errors propagate as the declared VBIFile
     * exceptions.
     */
    public static DalbeTorConfiguracaoData unmount(DalbeTorConfiguracaoData dataConfigurationDisk, DalbeTorActivate activate, int layout, String dataConfigurationName) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException {

        // With nothing on disk there is nothing to merge into, so the layout is not checked.
        if (dataConfigurationDisk == null) {
            saveConfDisk(activate.io_cfg_data, dataConfigurationName);
            return activate.io_cfg_data;
        }

        if (layout == 1) {
            // Layout is 1 here, so this is true whenever the disk copy holds another layout, which
            // is then overwritten with 1.
            boolean layoutChanged = dataConfigurationDisk.getLayout() != layout;
            if (layoutChanged) {
                LOGGER.info("conf com layout diferente do que baixou do VSPague Server ({}) e do disco ({})", activate.io_cfg_data.getLayout(), dataConfigurationDisk.getLayout());
                dataConfigurationDisk.setLayout(layout);
            }

            // The disk file is rewritten only if the layout changed or at least one section was
            // actually received.
            boolean saveDisk = unmountLayoutOne(dataConfigurationDisk, activate.io_cfg_data);
            if (saveDisk || layoutChanged) {
                saveConfDisk(dataConfigurationDisk, dataConfigurationName);
            }

            // Example: disk layout already 1 and only io_cfg_loja set in the received copy; loja
            // is replaced, the file is rewritten, and this disk object returns with every other
            // section kept.
            return dataConfigurationDisk;
        } else if (layout == 0) {
            saveConfDisk(activate.io_cfg_data, dataConfigurationName);
            return activate.io_cfg_data;
        } else {
            LOGGER.warn("Layout desconhecido para o arquivo de configuracao (.conf). Gravando em disco como foi recebido");
            saveConfDisk(activate.io_cfg_data, dataConfigurationName);
            return activate.io_cfg_data;
        }
    }

    /**
     * Both write paths pass false as the last argument of ConfigurationToFile.
     */
    private static void saveConfDisk(DalbeTorConfiguracaoData dataConfiguration, String dataConfigurationName) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException {
        DalbeTorClientUtil.ConfigurationToFile(dataConfigurationName, dataConfiguration, false);
    }

    /**
     * A null section in the received configuration leaves the disk value; a non-null one replaces
     * it by reference. Returns true if at least one section was taken.
     */
    private static boolean unmountLayoutOne(DalbeTorConfiguracaoData dataConfigurationDisk, DalbeTorConfiguracaoData dataConfiguration) {
        boolean saveDisk = false;

        if (dataConfiguration.is_cfg_estabelecimento != null) {
            LOGGER.info("Atualizacao parcial: estabelecimento");
            dataConfigurationDisk.is_cfg_estabelecimento = dataConfiguration.is_cfg_estabelecimento;
            saveDisk = true;
        }

        if (dataConfiguration.io_cfg_loja != null) {
            LOGGER.info("Atualizacao parcial: loja");
            dataConfigurationDisk.io_cfg_loja = dataConfiguration.io_cfg_loja;
            saveDisk = true;
        }

        if (dataConfiguration.io_cfg_terminal != null) {
            // The terminal section is taken whole only when the establishment, store and terminal
            // fields are all set. Otherwise only is_parametros_versao is copied and the rest of
            // the disk terminal is kept. Either way the file is marked for saving.
            if (dataConfiguration.io_cfg_terminal.is_estabelecimento != null && dataConfiguration.io_cfg_terminal.is_loja != null && dataConfiguration.io_cfg_terminal.is_terminal != null) {
                LOGGER.info("Atualizacao parcial: terminal");
                dataConfigurationDisk.io_cfg_terminal = dataConfiguration.io_cfg_terminal;
            } else {//caso venha null, preserva do disco
                dataConfigurationDisk.io_cfg_terminal.is_parametros_versao = dataConfiguration.io_cfg_terminal.is_parametros_versao;
            }
            saveDisk = true;
        }

        if (dataConfiguration.io_cfg_parametro != null) {
            LOGGER.info("Atualizacao parcial: adquirentes");
            dataConfigurationDisk.io_cfg_parametro = dataConfiguration.io_cfg_parametro;
            // These indexes and the inactive acquirer value are copied only together with
            // io_cfg_parametro, even when they are null in the received copy.
            dataConfigurationDisk.in_bits_index = dataConfiguration.in_bits_index;
            dataConfigurationDisk.in_parametros_index = dataConfiguration.in_parametros_index;
            dataConfigurationDisk.is_inactive_acquirer = dataConfiguration.is_inactive_acquirer;
            saveDisk = true;
        }

        if (dataConfiguration.is_cfg_comunicacao != null) {
            LOGGER.info("Atualizacao parcial: comunicacao");
            dataConfigurationDisk.is_cfg_comunicacao = dataConfiguration.is_cfg_comunicacao;
            saveDisk = true;
        }

        if (dataConfiguration.io_lst_device != null) {
            LOGGER.info("Atualizacao parcial: devices");
            dataConfigurationDisk.io_lst_device = dataConfiguration.io_lst_device;
            // io_hs_terminais is replaced together with the device list, even when it is null.
            dataConfigurationDisk.io_hs_terminais = dataConfiguration.io_hs_terminais;
            saveDisk = true;
        }

        if (dataConfiguration.ib_rede_menor_taxa != null) {
            LOGGER.info("Atualizacao parcial: menor taxa");
            dataConfigurationDisk.ib_rede_menor_taxa = dataConfiguration.ib_rede_menor_taxa;
            saveDisk = true;
        }

        if (dataConfiguration.io_cfg_application_identifier != null) {
            LOGGER.info("Atualizacao parcial: AIDs");
            dataConfigurationDisk.io_cfg_application_identifier = dataConfiguration.io_cfg_application_identifier;
            saveDisk = true;
        }

        // Unlike the other sections, an empty parameter table also counts as not sent and keeps
        // the disk table.
        if (dataConfiguration.getParameterTable() != null && !dataConfiguration.getParameterTable().isEmpty()) {
            LOGGER.info("Atualizacao parcial: parametros de operacao");
            dataConfigurationDisk.setParameterTable(dataConfiguration.getParameterTable());
            saveDisk = true;
        }

        if (dataConfiguration.io_cfg_conciliacao != null) {
            LOGGER.info("Atualizacao parcial: conciliacao");
            dataConfigurationDisk.io_cfg_conciliacao = dataConfiguration.io_cfg_conciliacao;
            saveDisk = true;
        }
        return saveDisk;
    }
}
